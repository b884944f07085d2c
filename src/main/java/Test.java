/**
 * Builds model, controller and view, then assigns the view to the controller.
 */
public class Test
{
  public static void main(String[] args)
    {
     
  BinEdModel bem=new BinEdModel();
  BinEdController bec=bem.getController();
  BinEdView bev=new BinEdView(bec);
 
  bec.assignView(bev);

  
    }
}
