package code;

/**
 * Paleta que controla el usuario.
 * Esta clase controla el movimiento de lapaleta de movimiento horizontal que se
 * ubica en la parte inferior de la pantalla.
 */

public class Paleta extends Basico{
    
        public static final int CHICO=0,GRANDE=2;
        private int estado=CHICO;
    
    public Paleta(){
        super("/paleta.png",4);
        sprite.setFrame(estado);
    }
    public void moverDe(int delta){

        // In the CHICO state the checks allow the sprite 8 pixels beyond each screen edge.
        int margen = 0;
        if(estado==CHICO)
        	margen = 8;
            
        if(sprite.getX()-margen+ancho+delta<Arkanoid.ANCHO)
            sprite.setPosition(this.getX()+delta,this.getY());
    }
    public void setEstado(int nEstado){
        estado=nEstado;
        sprite.setFrame(estado);
    }
    public void moverIz(int delta){
        int margen = 0;
        if(estado==CHICO)
        	margen = 8;
        if(sprite.getX()-delta+margen>0) sprite.setPosition(this.getX()-delta,this.getY());
    }
    public void reboto(){
        // Shows the frame after the current state's frame, so CHICO uses 0 and 1 and GRANDE uses 2
        // and 3. step restores the base frame.
        sprite.setFrame(this.estado+1);
    }
    public void step(){
        if(sprite.getFrame()!=estado)
            sprite.setFrame(estado);
            }

    public int getEstado() {
        return estado;
    }
}
