package code;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game loop and state for one board: a 128x160 play area, 3 ball slots, 5 falling item slots and
 * 60 block slots laid out 6 per row. All slots are created once and reused by activating and
 * deactivating them.
 */
public class juegoCanvas extends GameCanvas implements Runnable
{

    private volatile boolean isPlay;
    private long delay = 125;
    private long delayVelocidad = Arkanoid.defDelay; // delay de la velocidad elegida en opciones
    private int nivel = 1;
    private Random random = new Random();
    private int timer; //cantidad de ticks durante el cual el jugador va ser lento o más rapido
    private volatile boolean pausa = false;
    private MiFuente fuente;
    private int bonus = 0; // bonus por seguir rebotando;
    private int puntos = 0;
    private Image imgFondo;
    private Image imgVida;
    private final int VEL = 7;
    private Paleta paleta;
    private int numPelota = 3;
    private Pelota[] pelota = new Pelota[ numPelota ];
    private int numBloque = 60;
    private int numItem = 5;
    private Item[] item = new Item[ numItem ];
    private Bloque[] bloque = new Bloque[ numBloque ];
    private boolean ganaste = false;
    private int vida = 2;
    private boolean perdio = false;
    private boolean pelotaMovil = true; // indica si la pelota esta con la paleta o no

    public juegoCanvas()
    {
        // Starts paused through pausar() at the end, so the loop thread does nothing until
        // desPausar() is called.
        super( true ); //suprimir los key events, las teclas se leen con getKeyStates()
        try
        {
            imgFondo = Image.createImage( "/fondo.png" );
        } catch( IOException ex )
        {
        }
        try
        {
            imgVida = Image.createImage( "/corazon.png" );
        } catch( IOException ex )
        {
        }
        paleta = new Paleta();
        // Slots are allocated before cargarNivel(1), because loading activates blocks and
        // pelota[0].
        paleta.activar( 64, 112 ); //centrar la paleta

        for( int i = 0; i < numPelota; i++ )
        {
            pelota[ i ] = new Pelota();
        }
        for( int i = 0; i < numItem; i++ )
        {
            item[ i ] = new Item();
        }
        for( int i = 0; i < numBloque; i++ )
        {
            bloque[ i ] = new Bloque();
        }
        cargarNivel( 1 );
        fuente = new MiFuente( "/letras.png" );
        pausar();

    }

    public void pausar()
    {
        pausa = true;
    }

    public void desPausar()
    {
        pausa = false;
    }

    public void start()
    {
        if( isPlay == true ) // startApp tras pauseApp: el hilo del juego ya corre
        {
            return;
        }
        isPlay = true;
        Thread t = new Thread( this );
        t.start();
    }

    public void stop()
    {
        isPlay = false;
    }

    /**
     * itm is the item type from 0 to 6, and indice is its slot. The item is deactivated whatever
     * the type, including unknown ones and an extra-ball item with no free ball slot.
     */
    public void calcularItem( int itm, int indice )
    {
        switch( itm )
        {                   // seleccionar el item
            case Item.MONEDA:         //puntos
                puntos += 100;
                break;
            case Item.CORAZON:         // una vida
                vida++;
                puntos += 10;
                break;
            case Item.PELOTA:         // una pelota
                int ind = indicePelotaLibre();
                if( ind != -1 ) // si hay una pelota libre
                {
                    //activar la pelota en el centro de la paleta
                    pelota[ ind].activar( paleta.getX() + paleta.ancho / 2, paleta.getY() - 15, -Pelota.VELINI, Pelota.VELINI );
                }
                break;
            case Item.RELOJ:

                // A larger delay means a longer sleep per tick, so the game slows for 60 ticks.
                // Points can go negative here.
                delay = Arkanoid.defDelay + 50;
                timer = 60;
                puntos -= 25;
                break;
            case Item.PLUMA:

                // A smaller delay means faster ticks for 60 ticks.
                delay = Arkanoid.defDelay - 50;
                timer = 60;
                puntos += 125;
                break;
            case Item.AGRANDAR:         // paleta larga
                paleta.setEstado( Paleta.GRANDE );
                puntos += 10;
                break;
            case Item.ACHICAR:         // paleta corta
                paleta.setEstado( Paleta.CHICO );
                puntos += 20;
                break;
            default:
                break;
        }
        item[ indice ].desactivar(); //desactivar el item desde su indice
    }

    /**
     * Returns the lowest inactive ball slot, or -1 when all numPelota balls are active.
     */
    public int indicePelotaLibre()  //retorna el "indice" de la siguiente pelota libre
    {
        int indice = -1;
        for( int i = 0; i < numPelota; i++ )
        {
            if( pelota[ i ].isActivo() == false )
            {
                indice = i;
                break;
            }
        }
        return indice;
    }

    public void run()
    {
        Graphics g = getGraphics();
        // Drawing is limited to the 128x160 screen. The background loops draw tiles past this
        // edge.
        g.setClip( 0, 0, Arkanoid.ANCHO, Arkanoid.ALTO );
        while( isPlay == true )
        {
            if( pausa == false ) // entra solo sino esta en pausa
            {
                entradas();         //capturar entradas (teclas)
                // si el jugador es lento o veloz
                if( timer > 0 )
                {
                    // Once timer reaches 0, delay goes back to the speed chosen with setVelocidad.
                    timer--;
                } else // poner el delay de la velocidad elegida
                {
                    delay = delayVelocidad;
                }
                // Uses the static ball counter. A new ball costs one life, so starting with vida =
                // 2 gives the loaded ball plus two more. At vida 0 the game is lost instead.
                if( Pelota.numPelotas == 0 )
                {                   // si no hay pelotas activadas en el tablero
                    if( vida > 0 ) // si le quedan vidas al jugador
                    {
                        desactivarItems();
                        activarPelotaMovil(); // activar la pelota para que se mueva con la paleta
                        bonus = 0;
                        vida--;
                    } else // si el jugador no tiene vidas, setear "perdio" = true
                    {
                        perdio = true;
                    }
                }
                paleta.step(); // mover la paleta

                for( int i = 0; i < numItem; i++ ) // rutina para la detecccion de colision de los items con la paleta
                {                                   // y sus movimientos
                    if( item[ i].isActivo() == true )
                    {
                        if( paleta.colision( item[ i].getSprite(), false ) == true ) // si se colisiona con el item
                        {
                            calcularItem( item[ i].getTipo(), i );                   //calcular el item con respecto a su tipo
                        }
                    }
                    item[ i].step();                                    // mover el item(si no esta activo, no se mueve)
                }
                //RUTINAS PARA COMPROBAR COLISIONES Y MOVIMIENTOS para las pelotas y bloques
                for( int j = 0; j < numPelota; j++ )
                {
                    if( pelota[ j].isActivo() == true )
                    {
                        if( pelota[ j].colisionPaleta( paleta.getSprite() ) == true )
                        {      //si la pelota se colisiona con la paleta
                            // Hitting the paddle ends a bounce streak. It pays only when more than
                            // 3 blocks were hit, e.g. bonus 5 gives 25 points.
                            if( bonus != 0 )
                            {
                                if( bonus > 3 )
                                {
                                    puntos = puntos + ( bonus * 5 );
                                }
                                bonus = 0;
                            }
                            paleta.reboto();                //rebotar la paleta (ANIMACION)
                        }
                        for( int i = 0; i < numBloque; i++ )
                        { //comprueba si la peota choco con un bloque
                            if( bloque[ i].isActivo() == true )
                            {
                                if( bloque[ i].colisionConPelota( pelota[ j].getSprite() ) == true )
                                {
                                    bonus++;
                                    // Block type 0 gives 5 points and type 2 gives 15.
                                    puntos = puntos + ( ( bloque[ i].getTipo() + 1 ) * 5 ); //aumentar los puntos
                                    pelota[ j].rebotarBloque();
                                    crearItem( bloque[ i].getX(), bloque[ i].getY() );


                                }
                            }
                            bloque[ i].step();
                        }
                    }
                    pelota[ j].step();
                }

                // The level only advances while the game is not lost.
                if( Bloque.numBloques == 0 && perdio == false )
                {
                    siguienteNivel( g );        // aumentar el nivel
                }
                drawScreen( g );

                try
                { // let the drawing thread sleep
                    Thread.sleep( delay );
                } catch( InterruptedException ie )
                {
                }
            }
        }

    }

    private void entradas()
    {
        int keyStates = getKeyStates();
        if( ( keyStates & GameCanvas.LEFT_PRESSED ) != 0 )
        {              //si se presiona la tecla "IZQUIERDA"
            paleta.moverIz( VEL ); //mover la paleta con una velocidad de "VEL"
            if( pelotaMovil == true )
            {       //si la pelota esta con la paleta
                // While it rides the paddle, pelota[0] follows it only if it stays at least VEL
                // pixels inside the 0..128 edges.
                if( pelota[ 0].getX() - VEL > 0 ) // si la pelota no esta en el borde
                {
                    pelota[ 0].getSprite().move( -VEL, 0 ); //Mover la pelota a dicha velocidad
                }
            }
        }

        if( ( keyStates & GameCanvas.RIGHT_PRESSED ) != 0 )
        {
            paleta.moverDe( VEL ); //paleta
            if( pelotaMovil == true )
            { //pelota
                if( pelota[ 0].getX() + VEL < Arkanoid.ANCHO )
                {
                    pelota[ 0].getSprite().move( VEL, 0 );
                }
            }
        }

        // Launching clears pelotaMovil, so FIRE has no effect again until a new ball is attached
        // to the paddle.
        if( ( keyStates & GameCanvas.FIRE_PRESSED ) != 0 && ( pelotaMovil == true ) )
        {
            pelotaMovil = false;
            // lanzar la pelota
            pelota[ 0].setVspeed( -Pelota.VELINI );
            pelota[ 0].setHspeed( Pelota.VELINI );
        }
    }

    public boolean gano()
    {
        return ganaste;
    }

    public void desactivarItems()
    {       				//desactivar todos los items
        for( int i = 0; i < numItem; i++ )
        {
            item[ i].desactivar();
        }
    }

    private void cuadrado( Graphics g, int x, int y, int ancho, int alto, int red, int green, int blue )
    {										//dibuja un cuadrado lleno con contorno
        g.setColor( red, green, blue );     // configurar el color
        g.fillRect( x, y, ancho, alto );
        g.setColor( 0, 0, 0 ); // contorno
        // MIDP drawRect outlines ancho+1 by alto+1 pixels, one more than the fill.
        g.drawRect( x, y, ancho, alto );
    }

    private void drawScreen( Graphics g )
    {
        g.setColor( 0, 0, 0 );
        g.fillRect( 0, 0, getWidth(), getHeight() );

        for( int x = 0; x <= Arkanoid.ANCHO; x += 16 ) // dibujar fondo
        {
            for( int y = 0; y <= Arkanoid.ALTO; y += 16 )
            {
                g.drawImage( imgFondo, x, y, Graphics.TOP | Graphics.LEFT );
            }
        }
        if( perdio == false ) // si no perdio
        {
            paleta.dibujar( g );
            for( int i = 0; i < numPelota; i++ )
            {
                pelota[ i].dibujar( g );
            }
            for( int i = 0; i < numItem; i++ )
            {
                item[ i].dibujar( g );
            }
            for( int i = 0; i < numBloque; i++ )
            {
                bloque[ i].dibujar( g );
            }
            cuadrado( g, 0, 126, 127, 33, 0, 128, 255 ); // caja de texto
            fuente.escribir( g, 0, 128, "Puntos:" + puntos );
            fuente.escribir( g, 0, 144, "Record:" + Arkanoid.highscore );
            fuente.escribir( g, 94 + imgVida.getWidth(), 128, ":" + vida ); // la vida del jugador
            g.drawImage( imgVida, 94, 128, Graphics.TOP | Graphics.LEFT );

        } else
        {
            cuadrado( g, 16, 16, 96, 128, 255, 128, 64 );
            // 56 + 8 - width/2 centers each line on x = 64, the middle of the 16..112 panel.
            fuente.escribir( g, 56 - ( fuente.getAnchoDe( "Fin del" ) / 2 ) + 8, 24, "Fin del" );
            fuente.escribir( g, 56 - ( fuente.getAnchoDe( "Juego" ) / 2 ) + 8, 40, "Juego" );
            fuente.escribir( g, 56 - ( fuente.getAnchoDe(" Nivel:"+ nivel) / 2) + 8, 56, " Nivel:"+ nivel );
            fuente.escribir( g, 56 - ( fuente.getAnchoDe( "Puntaje:" + puntos ) / 2 ) + 8, 88, "Puntaje:" + puntos );
            // Only compares against the record. Arkanoid.highscore is not changed here.
            if( puntos > Arkanoid.highscore )
            {
                fuente.escribir( g, 56 - ( fuente.getAnchoDe( "Nuevo Record" ) / 2 ) + 8, 116, "Nuevo Record" );
            }
        }
        flushGraphics();
    }

    public void crearItem( int x, int y )  //crear un item en la posicion "x y"
    {
        int indice = -1;
        for( int i = 0; i < numItem; i++ )
        {
            if( item[ i].isActivo() == false )
            {
                indice = i;
                break;
            }   //encontrar un item desactivado
        }

        // With all 5 item slots active, no item is created.
        if( indice != -1 )
        {
            // Cases 0 to 6 create an item, so 7 in 27 block hits drop something. The heart also
            // needs a further 1 in 3, about 1 in 81 overall.
            switch( random.nextInt( 27 ) ) // crear un item al azar entre 0 y 26
            {                                        //pero solo los primeros 7 son elegibles
                case 0:            //item: monedas
                    item[ indice].activar( x, y, Item.MONEDA );  //activar el item en la posicion: x,y
                    break;
                case 1:            // item: corazon
                    System.out.print( "DEBERIA CREAR CORAZON" );
                    if( random.nextInt( 3 ) == 2 )
                    {         //la probabilidad es de 1/3
                        item[ indice].activar( x, y, Item.CORAZON );
                        System.out.print( "SE CREA CORAZON" );
                    }
                    break;
                case 2:            // item: pelota
                    item[ indice].activar( x, y, Item.PELOTA );
                    break;
                case 3:
                    item[ indice].activar( x, y, Item.RELOJ );
                    break;
                case 4:
                    item[ indice].activar( x, y, Item.PLUMA );
                    break;
                case 5:            //item: paleta larga
                    item[ indice].activar( x, y, Item.AGRANDAR );
                    break;
                case 6:            //item: paleta corta
                    item[ indice].activar( x, y, Item.ACHICAR );
                    break;
                default: // los otros 20 items no crean nada


                    break;
            }
        }
    }

    public void setVelocidad( int i )
    {           /*cambiar la velocidad con respecto
        a la opcion seleccionada del menu*/

        switch( i )
        {
            case 0:
                delay = Arkanoid.defDelay - 50;
                break;
            case 1:
                delay = Arkanoid.defDelay;
                break;
            case 2:
                delay = Arkanoid.defDelay + 50;
                break;
            default:
                break;
        }
        delayVelocidad = delay;
    }

    public int getNivel()
    {
        return nivel;
    }

    /**
     * Always reuses slot 0 with zero speed. The ball stays still until FIRE sets its speeds in
     * entradas().
     */
    private void activarPelotaMovil() //"ACTIVA" una nueva pelota pero dentro de la paleta
    {       //paleta centrada en "X", a la altura de la paleta en "Y"
        pelotaMovil = true;
        pelota[ 0].activar( paleta.getX() + paleta.getSprite().getWidth() / 2, paleta.getY(), 0, 0 );
    }

    /**
     * Clears items and balls, gives a bonus, then loads the next level with a fill animation. A
     * missing level file ends the game.
     */
    public void siguienteNivel( Graphics g )
    {
        desactivarItems();       //desactivar items
        bonus = 0;
        for( int i = 0; i < numPelota; i++ )
        {
            pelota[ i].desactivar( 0 ); //desactivar pelotas
        }
        Pelota.reestablecerContador();          //reestablecer contadores
        activarPelotaMovil();

        // Added before nivel++, so finishing level 1 gives 15 points and level 2 gives 30.
        puntos += nivel * 15; // darle el bonus para el siguiente nivel
        nivel++;
        System.out.println( "Nivel a cargar:" + nivel );
        g.setColor( 255, 255, 255 );
        g.fillRect( 0, 0, getWidth(), getHeight() ); //rellenar de blanco el fondo



        flushGraphics();
        int[] mapa = new int[numBloque];

        InputStream is = null;
        try
        { is = this.getClass().getResourceAsStream( "/nivel." + nivel );
            System.out.println( "se creo correctamente el nivel :" + nivel );
        } catch( NullPointerException ex )
        {
            perdio = true;
            System.out.println( "ERROR no se creo :" + nivel );
        }
        if( is != null )
        {
            int c = 0;
            int j = 0;
            try
            {
                // Reads at most 60 cells, one digit per cell, skipping newlines. Cells left unread
                // stay 0, which means empty.
                while( ( ( c = is.read() ) != -1 ) && j < numBloque )
                {
                    System.out.print( "c:" + ( c - '0' ) );
                    if( c != '\n' )
                    {
                        mapa[ j] = c - '0';
                        j++;
                    }
                }
                is.close();
            } catch( IOException ex )
            {
                ex.printStackTrace();
            }
            j = 0;
            // Draws one 16-pixel background column per tick, 9 columns in all, each followed by a
            // flush.
            for( int x = 0; x <= Arkanoid.ANCHO; x += 16 ) // un efecto grafico para llenar el tablero con el fondo imagen
            {
                for( int y = 0; y <= Arkanoid.ALTO; y += 16 )
                {
                    g.drawImage( imgFondo, x, y, Graphics.TOP | Graphics.LEFT );
                }
                try
                { Thread.sleep( delay );
                } // let the drawing thread sleep
                catch( InterruptedException ie )
                {
                }

                flushGraphics();
            }
            for( int i = 0; i < numBloque; i++ )
            {
                bloque[ i].desactivar();
            }
            // Counters must be reset after deactivating all blocks and before activating new ones,
            // so Bloque.numBloques counts only this level.
            Bloque.reiniciarContador();
            for( int i = 0; i < numBloque; i++ )
            {
                if( mapa[ i] != 0 ) // si el bloque no es 0
                {
                    // The position comes from the cell index i, so empty cells leave gaps. For
                    // example, i = 13 gives x = 20, y = 16. Blocks fill slots bloque[0..j] in
                    // order.
                    int x = ( ( i % 6 ) * 20 );     //calcular la posicion "X"
                    int y = ( ( i / 6 ) * 8 );      // y "Y"
                    try
                    { Thread.sleep( delay );
                    } catch( InterruptedException ie )
                    {
                    }
                    // A cell value v gives block type v - 1.
                    bloque[ j].activar( x, y, mapa[ i] - 1 );
                    j++;
                    // Redraws every block placed so far, one block per delay, as a build-up
                    // effect.
                    for( int k = 0; k < j; k++ )
                    {
                        bloque[ k].dibujar( g );
                    }
                    flushGraphics();
                }
            }
        } else
        { nivel--;
            perdio = true;
        }

    }

    /**
     * Loads level n directly, as used by the menu and reiniciar(). Blocks are reset before
     * reading, and pelota[0] is attached to the paddle afterwards.
     */
    public void cargarNivel( int n )
    {           //para el menu:
        bonus = 0;
        nivel = n;
        perdio = false;
        InputStream is = this.getClass().getResourceAsStream( "/nivel." + n );
        int c = 0;
        int j = 0;
        int k = 0; // celda del archivo
        try
        {
            for( int i = 0; i < numBloque; i++ )
            {
                bloque[ i].desactivar();
            }
            Bloque.reiniciarContador();
            // este ciclo lee el nivel del archivo y activa los bloques.
            while( ( ( c = is.read() ) != -1 ) && k < numBloque )
            {
                if( c != '\n' )
                {
                    System.out.println( "c:" + ( c - '0' ) );
                    int i = c - '0';
                    // The position comes from the cell k, so empty cells leave gaps as in
                    // siguienteNivel.
                    int x = ( ( k % 6 ) * 20 );
                    int y = ( ( k / 6 ) * 8 );
                    k++;
                    if( i != 0 )
                    {
                        System.out.println( "Se activa un bloque con j=" + j + " en x=" + x + " y=" + y );
                        bloque[ j].activar( x, y, i - 1 );
                        j++;
                    }
                }
            }
            is.close();
            for( int i = 0; i < numPelota; i++ )
            {
                pelota[ i].desactivar( 0 ); // las pelotas del juego anterior
            }
            Pelota.reestablecerContador();
            activarPelotaMovil();
        } catch( IOException ex )
        {
            perdio = true;
        }

    }

    /**
     * Activates the first free block slot. When all 60 are active, nothing happens.
     */
    public void activarBloque( int x, int y, int tipo )
    {

        for( int i = 0; i < numBloque; i++ )
        {
            System.out.print( " i:" + i );
            if( !( bloque[ i].isActivo() ) )
            {
                bloque[ i].activar( x, y, tipo );
                break;
            }
        }
    }

    /**
     * Does not change delay or timer. The game is left paused until desPausar().
     */
    void reiniciar()
    {						// reinicia todos los datos:
        puntos = 0;			// puntos
        vida = 2;			// vida
        cargarNivel( 1 );	// y vuelve al nivel 1

        pausar();			//entra en modo pausa
    }

    boolean perdio()
    {
        return perdio;
    }

    public int getPuntos()
    {
        return puntos;
    }
}
