/*
 * Ball that moves hspeed and vspeed pixels per step, bouncing off the side edges and turned
 * downward at the top; the paddle and block tests flip or resize these speeds. The static
 * numPelotas counts balls activated and not yet deactivated.
 */
package code;

import javax.microedition.lcdui.game.Sprite;

/**
 * Clase de la pelota que el usuario lanza.
 * @see Bloque
 *
 */

public class Pelota extends Basico{
    public static final int VELINI=5;
    public static int numPelotas=0;
    private int hspeed=VELINI;
    private int vspeed=VELINI;
    
    public Pelota(){
        super("/pelota.png",1);
    }
    public void step(){
        if(this.isActivo()){
            // Tests the position after this step's move, so the ball turns before crossing either
            // side edge.
            if((getX()+hspeed<0) || (getX()+hspeed+ancho>Arkanoid.ANCHO)) rebotarH();
            // Forces a downward speed rather than flipping the sign, so the ball cannot stay above
            // the top.
            if(getY()<0) vspeed=VELINI;
            if(getY()>Arkanoid.ALTO) desactivar();
            sprite.setPosition(getX()+hspeed,getY()+vspeed);
        }     
    }
    public void rebotarH(){
        hspeed=hspeed*(-1);
    }
    public void rebotarV(){
        vspeed=vspeed*(-1);
    }
    public boolean colisionPaleta(Sprite paleta){
        boolean rebote=false;
        int xP=sprite.getX();
        // MicroEmulator 2.0.4 reads only frame 0 of a frame strip pixel by pixel and throws on the
        // others. The GRANDE frames are drawn across their whole width, so their box is exact.
        if(sprite.collidesWith(paleta, paleta.getFrame()==0)){
            int extremoA=0,extremoB=paleta.getWidth();
                // Frames 0 and 1 are the small paddle, trimmed 4 pixels on each side.
                if(paleta.getFrame()<=1){
                  extremoA+=4;
                  extremoB-=4;
                }
                // When the ball strikes the end of the paddle it is moving toward, a slow ball
                // toggles hspeed between 0 and VELINI. A faster ball reverses both axes and gains
                // 1 in vertical size: vspeed 5, hspeed 5 become -6, -5.
                if(((xP<=(paleta.getX()+extremoA+4))&&(hspeed>0))||((xP>=(paleta.getX()+extremoB-8))&&(hspeed<0))){
                        if(Math.abs(hspeed)<=2){
                            rebotarV();
                            if(hspeed!=0)
                                hspeed=0;
                            else
                                hspeed=VELINI;
                        }
                        else{
                            vspeed+=MiMath.signoDe(vspeed);
                            rebotarV();rebotarH();
                        }
                }
                else rebotarV();
                rebote=true;
                // Sets the ball 4 pixels above the paddle top.
                sprite.setPosition(getX(), paleta.getY()-4);
                          
        }
        return rebote;
    }
    void rebotarBloque() {
       // Resets the vertical size to VELINI before flipping, undoing paddle speed-ups: -7 becomes
       // 5.
       vspeed=VELINI*MiMath.signoDe(vspeed);
       rebotarV();
    }
    public static void reestablecerContador(){
        numPelotas=0;
    }
    public void activar(int x, int y,int nVspeed,int nHspeed){
        super.activar(x, y);
        vspeed=nVspeed;
        hspeed=nHspeed;
        numPelotas++;
    }
    public void desactivar(){
        numPelotas--;
        sprite.setVisible(false);
    }
    public void desactivar(int n){
        sprite.setVisible(false);
    }
    public void activar(int x, int y){
        super.activar(x, y);
        numPelotas++;
    }
    void setHspeed(int i) {
        hspeed=i;
    }
    void setVspeed(int i) {
        vspeed=i;
    }
}
