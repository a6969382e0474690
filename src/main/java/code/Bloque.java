package code;

import javax.microedition.lcdui.game.Sprite;

/**
 * Clase de los bloques que se rompen con la pelota.
 * @see Basico
 */

public class Bloque extends Basico{
     
    /**
     * Each constant is also the frame index in bloques.png. Frames 4 and 5 play the breaking
     * animation.
     */
    public static final int ROJO=0,VERDE=1,VIOLETA=2,VROTO=3,ANI1=4,ANI2=5;
    /**
     * Counts the active blocks. Every activar must be balanced by exactly one desactivar.
     */
    public static int numBloques;
    private int tipo;

    public Bloque(){
      super("/bloques.png",6);
    }
    public static void reiniciarContador(){
        numBloques=0;
    }
    public void activar(int x, int y, int nTipo) {
        numBloques++;
        super.activar(x, y);
        tipo=nTipo;
        sprite.setFrame(tipo);
    }
    public void desactivar(){
        super.desactivar();
        numBloques--;
    }
    
    /**
     * Gestiona la animacion de los bloques rompiendose.
     */
    public void step(){
        if(this.isActivo()){
            // Breaking takes two steps: ANI1 moves to ANI2, and ANI2 deactivates the block.
            if(sprite.getFrame()==ANI1)
                sprite.nextFrame();
            else if(sprite.getFrame()==ANI2)
                this.desactivar();
        }
    }
    public int getTipo(){
        return tipo;
    }
     /**
     * Controla la colision con la pelota.
     * @param pelota Pelota que se reitro en la escena.
     * @return True si la pelota colisiono con el bloque, false en caso contrario.
     */
    public boolean colisionConPelota(Sprite pelota){
        // A block already in its breaking frames (above VROTO) no longer collides.
        if(this.sprite.collidesWith(pelota, false)&&(sprite.getFrame()<=VROTO)){
            // A violet block needs two hits. The first turns it into VROTO, and the second starts
            // the breaking animation like any other type.
            if(tipo!=VIOLETA)
                sprite.setFrame(ANI1);
            else{
                tipo=VROTO;
                sprite.setFrame(VROTO);
            }
            
            return true;
        }      
        return false;
    }
}
