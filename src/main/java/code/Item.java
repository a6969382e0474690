/*
 * Falling bonus item. Its type byte is also its frame in the items strip, and each step moves an
 * active item 5 pixels down until it leaves the screen.
 */
package code;

/**
 * Clase de los items que caen al romper ciertos bloques.
 * @see Basico
 */

public class Item extends Basico{
  
    
        public static final byte RELOJ=3,PLUMA=4,CORAZON=1,PELOTA=2,AGRANDAR=5,
            ACHICAR=6,MONEDA=0;
        public static final int CANTITEMS=7;
        
        private byte tipo;
        
	public Item(){
      super("/items.png",CANTITEMS);
    }
    
    public void activar(int x, int y,byte nuevoTipo) {
        tipo=nuevoTipo;
        super.activar(x, y);
        sprite.setFrame(tipo);
    }
    public void step(){
        if(isActivo()){
            // Tests the top edge, so the item disappears only once it is fully below ALTO.
            if(sprite.getY()<Arkanoid.ALTO){
                sprite.move(0,5);
            }else{this.desactivar();}                  
        }  
    }
    public int getTipo(){
        return tipo;
    }  
}
