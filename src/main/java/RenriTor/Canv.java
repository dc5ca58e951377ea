/*
 * Provides a game screen base on a MIDP Canvas: drawing goes to an offscreen image through `h`,
 * and UpdateIMC hands each finished frame to paint, which copies it to the physical screen at
 * CornerX, CornerY. InitSync and Sync pace frames by switching the shared `drawing` flag, and
 * every draw routine checks that flag, so late frames are skipped rather than slowing the game.
 * Key events from the platform set flags in two arrays that the game polls. Resource reading goes
 * through OpenFile, ReadByte and LineInput to load wrapped text lines, and further routines manage
 * sound players by priority and a record store. InitScreen must run before any drawing, and
 * InitSinCos must run before Cos, Sin or Arc.
 */
package RenriTor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

class Canv extends Canvas
{
	/**
	 * When true, keyReleased clears a key's flag; when false, a pressed key stays set until
	 * ResetKey or ResetKeys clears it.
	 */
	boolean ResetKeyFlag    = true;	//dichiarazione di variabili comuni a tutti i mdidlet
	/**
	 * Set by PutBob when drawImage throws, and cleared at the start of each PutBob call, so it
	 * reports only the latest call.
	 */
	boolean BobWarn         = false;

//*****************************************************************************
//IMPOSTAZIONI

	int cr, cg, cb;

	/**
	 * Phase counter for PutFlagWind; it runs from 0 to 30 and then wraps to 0.
	 */
	int FlagWindTime = 0; // flag waving timer

	int keySoftL = -6;
	int keySoftR = -7;

	/**
	 * These hold the device key codes for the game actions, so the key tests below accept them
	 * alongside the fixed raw codes.
	 */
	int KEYUP   = getKeyCode(UP);
	int KEYDW   = getKeyCode(DOWN);
	int KEYLF   = getKeyCode(LEFT);
	int KEYRG   = getKeyCode(RIGHT);	
	int KEYOK   = getKeyCode(FIRE);
	
	/**
	 * Anchor combinations filled in by InitScreen: the third letter gives horizontal placement (L,
	 * C, R) and the last letter gives vertical placement (C, T, B).
	 */
	int BOBHLVC=0,BOBHCVC=0,BOBHRVC=0, // image anchors
		BOBHLVT=0,BOBHCVT=0,BOBHRVT=0,
		BOBHLVB=0,BOBHCVB=0,BOBHRVB=0;

	Font MainFont = null;
	/**
	 * setFont keeps these equal to the font height and half of it; text drawn through GText is
	 * centred vertically on its y by subtracting MidTextHeight.
	 */
	int CurrTextHeight = 8,MidTextHeight = 4;

	/**
	 * Selects deferred text drawing: GText queues strings, and paint draws them straight onto the
	 * screen after the offscreen copy.
	 */
	boolean S60Flag = false;
	/**
	 * When true, each LoadBob call advances the loading bar through UpdateLoading.
	 */
	boolean UpdateLoadingFlag = false;
	
	boolean Pause = false;
	String PauseString = "Pause.* to Continue";
	
	String SoundString = "Sound(X)";     	
	int SoftKeyTimer = 0;
	
//IMPOSTAZIONI
//*****************************************************************************

//*****************************************************************************
// LOADING VARIABLE
	int MaxLoad = 0;	// expected maximum load steps
	int CurLoad = 0;	// current load steps
	
//*****************************************************************************
// CLIP

	int nClip = 0;		// clip stack pointer
	/**
	 * The stack arrays hold MaxClip + 1 frames; SaveClipArea clamps nClip at MaxClip, so pushes
	 * past that overwrite the top frame.
	 */
	int MaxClip = 5;
	int [] exClipX = new int[MaxClip + 1];	// clip stack frame
	int [] exClipY = new int[MaxClip + 1];
	int [] exClipW = new int[MaxClip + 1];
	int [] exClipH = new int[MaxClip + 1];

//*****************************************************************************
// FILE 
	byte [] DataIN = null;
	/**
	 * Size of the DataIN block that ReadByte refills; ReadByte's index arithmetic depends on it.
	 */
	int BufferSize = 512;	// data buffer size
	int CurrentMode = 0;

	InputStream InStream;
	boolean EndOfFile = false;
	int nBytes = 0;
	int CurrByte = 0;
	/**
	 * TotBytesRead counts bytes handed out by ReadByte, BytesLoaded counts bytes read from the
	 * stream, and BytesBase places the current block within the file.
	 */
	int TotBytesRead = 0;
	int TotalSize = 0; 
	int BytesLoaded = 0;
	int BytesBase = 0;

	 
// FILE 
//*****************************************************************************
// MESSAGES 
	 
	String [] MessageString = new String[115];//strings array for language management
	
	int NumOfLang = 0;		// number of available languages
	int CurrLang = 1;

// MESSAGES 
//*****************************************************************************
		
	int LastNLineRead;		// number of last message read
	
	/**
	 * FirstPaint makes paint clear the whole physical screen once; FrameReady is the handshake
	 * flag that UpdateIMC sets and paint clears.
	 */
	boolean FirstPaint = true;
	boolean FrameReady = true; 
	
	boolean nodemo = true;

	int FlashTimer = 0;
		
//*****************************************************************************
// PROTECTED FPS AND MEMORY

	long compTime;
	long startTime;
	/**
	 * Cleared by Sync when the game falls behind; while it is false the draw routines, ClearIMC
	 * and UpdateIMC do nothing.
	 */
	boolean drawing;		// for screen update	
	
//*****************************************************************************
// Game Text

	String prod_id = "000";

	/**
	 * The GT arrays form the queue of deferred text for S60 mode; each index holds one string with
	 * its anchor, colour, screen position, shadow flag, clip and font.
	 */
	int  nGText      = 40;
	String [] GTSText  = new String [nGText];
	int    [] GTAllig  = new int[nGText];
	int    [] GTColor  = new int[nGText];
	int    [] GTMainX  = new int[nGText];
	int    [] GTMainY  = new int[nGText];
	int    [] GTNFont  = new int[nGText];
	int    [] GTClipX  = new int[nGText]; 
	int    [] GTClipY  = new int[nGText];
	int    [] GTClipW  = new int[nGText];
	int    [] GTClipH  = new int[nGText];
	Font [] GTCFont = new Font [nGText];
	
	int MaxGText = 0;
	
//*****************************************************************************
//GAMEPLAY VARIABLES

	boolean Ok = false,Back = false;

	Random rand = new Random();

	/**
	 * Fixed-point tables scaled so that 128 stands for 1.0, with one entry per whole degree from 0
	 * to 360 inclusive; InitSinCos fills them.
	 */
	int [] Cos = new int[ 361];
	int [] Sin = new int[ 361];

	Graphics h;
	Image offscreen;
	
	/**
	 * Offset of the logical MaxX by MaxY area on the physical screen, which centres it.
	 */
	int CornerX,CornerY;

	int MaxX,MaxY,MaxXH,MaxYH,HardMaxX,HardMaxY;
	int BLeft,BRight,BTop,BBottom;
	
//*****************************************************************************
//SCREEN ROUTINES

	volatile boolean wait_size_changed = true;
	long dStartTime, timeTaken, dTime;

	/**
	 * Runs when the platform reports a new size; it only clears wait_size_changed, which is
	 * volatile so a waiting thread sees the change.
	 */
	protected void sizeChanged(int w, int h)
	{
		wait_size_changed = false;
		System.out.println("w="+w+" h="+h);
	}

	/**
	 * Sets up the logical screen, creates the offscreen buffer and `h`, sets the default font and
	 * the 3D view constants, and fills the anchor fields. setFont must follow the creation of `h`
	 * because it calls h.setFont. For example, a 240x320 device with a requested 176x208 area
	 * keeps 176x208 and gets CornerX 32 and CornerY 56. The S60 test also matches a 176x208
	 * device.
	 */
	void InitScreen(int aMaxX, int aMaxY)
	{
		MaxX = aMaxX;
		MaxY = aMaxY;

		HardMaxX = getWidth();
		HardMaxY = getHeight();
		
		if ((HardMaxX == 176)|(HardMaxY == 208)) S60Flag = true;
	
		if (HardMaxY == 146) HardMaxY = 160;	// treat a 146 pixel high screen as 160

		{
			// The logical size only shrinks to fit the hardware; it never grows past the requested
			// size.
			if (HardMaxX <= MaxX)	MaxX = (short)HardMaxX; // adapt w screen to mobile screen
			if (HardMaxY <= MaxY)	MaxY = (short)HardMaxY; // adapt h screen to mobile screen
			
			CornerX = (HardMaxX - MaxX) >> 1;
			CornerY = (HardMaxY - MaxY) >> 1;	
		}
		
		BLeft    = 0;
		BRight   = MaxX;
		BTop     = 0;
		BBottom  = MaxY;	

		offscreen = null;
		offscreen = Image.createImage(MaxX,MaxY);
		h = offscreen.getGraphics();	
	
		setFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);	
	
		rand.setSeed(System.currentTimeMillis());
		
		MaxXH = MaxX >> 1;
		MaxYH = MaxY >> 1;

		FirstPaint = true;
		FrameReady = true;
		
		MaxGText = 0;
		
		// 3D ROUTINES
		X0 = 0;// origine x vista
		Y0 = 2000;                  // origine y vista
		Z0  = -1000;                 // origine z vista
		
		cx = 1000;        // coeff. di scalatura x vista
		cy = 1000;        // coeff. di scalatura y vista  
		
		cz = 70;           	// coeff. di scalatura z vista
		c2 = 8500;          	// distanza osservatore (monitor)

		centerX3D = MaxXH - 1;
		centerY3D = MaxYH - 5;
				
		BOBHLVC=h.LEFT|h.VCENTER;	// image anchors
		BOBHCVC =h.HCENTER|h.VCENTER;
		BOBHRVC=h.RIGHT|h.VCENTER;
		
		BOBHLVT =h.LEFT|h.TOP;
		BOBHCVT=h.HCENTER|h.TOP;
		BOBHRVT=h.RIGHT|h.TOP; 
		
		BOBHLVB =h.LEFT|h.BOTTOM;
		BOBHCVB=h.HCENTER|h.BOTTOM;
		BOBHRVB=h.RIGHT|h.BOTTOM; 
		
		// Only the first 20 of the nGText font slots are primed with the new font; GText sets each
		// slot again when it queues text.
		for (int iText = 0; iText < 20; iText++)
		{
			GTCFont[iText] = MainFont;
		}
	}

	/**
	 * Draws one loading screen: an optional background from Bob 1, a progress bar along the
	 * bottom, and strMsg above it. MaxLoad must be nonzero because it is a divisor. `drawing` is
	 * forced on so the frame appears even if Sync has switched drawing off.
	 */
	void UpdateLoading(String strMsg,boolean background)
	{
		drawing = true;

		ClearIMC();
		
		if (background) PutBob(1,MaxXH,MaxYH,BOBHCVC);

		CurLoad ++;
		if (CurLoad > MaxLoad) CurLoad = MaxLoad;

		h.setColor(0);
		PutGraph(2,0,MaxY - CurrTextHeight - 3,MaxX - 1,CurrTextHeight + 2);	// erase loading bar
		h.setColor(50,100,250);
		// Fill width scales with progress; for example MaxX 176, CurLoad 3 and MaxLoad 10 give 176
		// * 3 / 10 - 1 = 51 pixels.
		PutGraph(2,0,MaxY - CurrTextHeight - 3,MaxX * CurLoad / MaxLoad - 1,CurrTextHeight + 2);	// loading progress
		h.setColor(255,255,255);	

		PutGraph(1,0,MaxY - CurrTextHeight - 3,MaxX - 1,CurrTextHeight + 2);	// loading bar frame
		
		GText(1,MaxXH, MaxY - MidTextHeight - 1, strMsg, 0);

		UpdateIMC();
	}

	/**
	 * Changes the font both for later drawing on the offscreen graphics and for TextWidth and
	 * TextHeight, and recomputes the text height fields. Callers such as MessageBox and
	 * ShowMemoryFree change the font for all text that follows.
	 */
	void setFont(int face,int style,int size)
	{		
		MainFont = Font.getFont(face,style,size);
		h.setFont(MainFont);
		
		CurrTextHeight = TextHeight();
		MidTextHeight = CurrTextHeight >> 1;		
	}

	/**
	 * Allig 1, 0 and -1 give left, centred and right anchors; any other value leaves the anchor at
	 * 0. In normal mode the string is drawn at once in the current colour and nfont is ignored. In
	 * S60 mode it is queued with the current colour, clip and font, and only when MainY lies
	 * between -15 and MaxY. nfont 1 then adds a black shadow.
	 */
	void GText(int nfont,int MainX,int MainY, String sText, int Allig)
	{
		if(!drawing) return;

		int TotLength = 0;

		int Allignment = 0;

		if (Allig == 1) Allignment = h.LEFT | h.TOP;
		if (Allig == 0) Allignment = h.HCENTER | h.TOP;
		if (Allig == -1) Allignment = h.RIGHT | h.TOP;

		if(!S60Flag) h.drawString(sText, MainX, MainY - MidTextHeight, Allignment); 
		else
		{
			if ((MainY < MaxY)&(MainY > -15))
			{		
				GTNFont[MaxGText] = nfont;
		
				// Queued coordinates and clip are shifted by the corner offset because HandleGText
				// draws on the physical screen, not the offscreen image.
				GTMainX[MaxGText] = MainX + CornerX;
				GTMainY[MaxGText] = MainY + CornerY - MidTextHeight;
		
				GTSText[MaxGText] = sText;
		
				GTAllig[MaxGText] = Allignment;			
				GTColor[MaxGText] = h.getColor();
				GTClipX[MaxGText] = h.getClipX()+CornerX;
				GTClipY[MaxGText] = h.getClipY()+CornerY; 
				GTClipW[MaxGText] = h.getClipWidth();
				GTClipH[MaxGText] = h.getClipHeight(); 				
		
				GTCFont[MaxGText] = MainFont;
		
				MaxGText++;
				
				// When the queue is full the index stays on the last slot, so later strings
				// overwrite that one entry until paint empties the queue.
				if (MaxGText >= nGText) MaxGText = nGText - 1;
			}
		}
	}

	Image Bob[] = new Image[100];
	int MaxBob = 0;

	/**
	 * Loads path, lowercased with ".png" appended, into slot nBob. The old image is released and
	 * garbage collection runs first, so the old and new images do not have to fit in memory
	 * together. A missing or unreadable file leaves the slot null, and PutBob then draws nothing
	 * for it.
	 */
	void LoadBob(int nBob, String path)
	{
		if (Bob[nBob] != null)
		{
			Bob[nBob] = null;
			System.gc();
		}

		try
		{
			Bob[nBob] = Image.createImage(path.toLowerCase() + ".png");
		}

		catch (IOException ex) {}

		if (UpdateLoadingFlag) UpdateLoading("",true);
	}

	/**
	 * Clears one key flag, using the same sign split as keyPressed; the magnitude of keyCode must
	 * be below 100.
	 */
	void ResetKey(int keyCode)
	{
		if (keyCode>=0) KeyStatePos[keyCode] = false;
		else KeyStateNeg[-keyCode] = false;
	}

	void ResetKeys()
	{
		for (int i = 0;i < KeyStatePos.length; i++) KeyStatePos[i] = false;
		for (int i = 0;i < KeyStateNeg.length; i++) KeyStateNeg[i] = false;
	}
	
	/**
	 * These return 0 for an empty slot, so sizes of unloaded images read as zero.
	 */
	short BobH(int nBob)	// bob height
	{
		if (Bob[nBob] != null) return (short)Bob[nBob].getHeight();
		else return 0;
	}

	short BobW(int nBob)	// bob width
	{
		if (Bob[nBob] != null) return (short)Bob[nBob].getWidth();
		else return 0;
	}

	/**
	 * Shows sText centred on a white screen and blocks until key inkey is pressed, or any key when
	 * inkey is 0. It then clears every key flag so that the same press is not read again by the
	 * caller. InitSync restarts frame timing and forces drawing on.
	 */
	void MessageBox(String sText,int inkey)
	{
		InitSync();
		MaxGText = 0;
		
		drawing = true;

		FirstPaint = false;

		h.setColor(255,255,255);
		h.fillRect(0,0,MaxX,MaxY);
		h.setColor(0,0,0);
	
		setFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		
		GText(0,MaxXH,MaxYH,sText,0);

		UpdateIMC();

		ReadKey(inkey);

		ResetKeys();
	}
	
	/**
	 * Draws frame nFrame, counted from 1, from a sheet of 25x30 cells laid out 7 per row. x is the
	 * horizontal centre and y the bottom row of the cell. For nFrame 9 the column is 8 % 7 = 1 and
	 * the row is 8 / 7 = 1, so the sheet is drawn at x - 37, y - 59, which places that cell in the
	 * clip box at x - 12, y - 29. With Back true, a small filled rounded rectangle is drawn first,
	 * in the current colour, at an offset chosen by the frame.
	 */
	void PutPlaBob(int nBob, int nFrame, int x, int y, boolean Back, int BreathTime)
	{
		int XClip = x - 12;
		int YClip = y - 29;
		int WClip = 25;
		int HClip = 30;
		
		
		int MinXC = h.getClipX();
		int MinYC = h.getClipY(); 
	
		int MaxXC = MinXC + h.getClipWidth();
		int MaxYC = MinYC + h.getClipHeight();  
		
		// The box is trimmed to the current clip and the call returns early when the box lies
		// wholly outside it; the trimmed box then replaces the clip through setClip.
		if (XClip < 0)
		{
			if (XClip < (MinXC - WClip)) return;
			else
			{
				WClip = WClip + XClip;
				XClip = 0;
			}
		}
		
		else if (XClip > (MaxXC - WClip))
		{
			if (XClip > MaxXC) return;
			else WClip = MaxXC - XClip;
		}
		
		if (YClip < 0)
		{
			if (YClip < (MinYC - HClip)) return;
			else
			{
				HClip = HClip + YClip;
				YClip = 0;
			}
		}
		
		else if (YClip > (MaxYC - HClip))
		{
			if (YClip > MaxYC) return;
			else HClip = MaxYC - YClip;
		}

		// Saved only once the sprite is drawn, so the skips above leave the clip stack as it was.
		SaveClipArea();

		if (Back)
		{
			int yc = y + BreathTime;
			
			if ((nFrame >= 1) & (nFrame <= 3)) PutGraph(4,x - 3,yc - 16,6,10,8,8);
			else
			if ((nFrame >= 4) & (nFrame <= 4)) PutGraph(4,x - 3,yc - 24,6,10,8,8);
			else
			if ((nFrame >= 5) & (nFrame <= 5)) PutGraph(4,x - 4,yc - 24,6,10,8,8);
			else
			if ((nFrame >= 6) & (nFrame <= 6)) PutGraph(4,x - 3,yc - 24,6,10,8,8);
			else
			if ((nFrame >= 7) & (nFrame <= 7)) PutGraph(4,x - 1,yc - 24,6,10,8,8);
			else
			if ((nFrame >= 8) & (nFrame <= 21)) PutGraph(4,x - 4,yc - 25,8,10,8,8);
			else
			if ((nFrame == 22)) PutGraph(4,x - 9,yc - 16,6,10,8,8);
		  	else
			if ((nFrame == 23)) PutGraph(4,x + 2,yc - 16,6,10,8,8);
			else
			if ((nFrame >= 24) & (nFrame <= 24)) PutGraph(4,x - 3,yc - 24,6,10,8,8);
			else
			if ((nFrame >= 25) & (nFrame <= 25)) PutGraph(4,x - 3,yc - 16,6,10,8,8);
			else
			if ((nFrame >= 26) & (nFrame <= 29)) PutGraph(4,x - 3,yc - 24,6,10,8,8);
			else
			if ((nFrame == 30)) PutGraph(4,x - 7,yc - 21,6,10,8,8);
			else
			if ((nFrame == 31)) PutGraph(4,x,yc - 21,6,10,8,8);
			else
			if ((nFrame >= 32) & (nFrame <= 35)) PutGraph(4,x - 3,yc - 21,6,10,8,8);
			else
			if ((nFrame >= 36) & (nFrame <= 46)) PutGraph(4,x - 3,yc - 24,6,10,8,8);
		}
		  		
		// A nonzero BreathTime draws the cell in two bands. The upper 17 - BreathTime rows are
		// shifted down by BreathTime, and then the rows from 13 downward are drawn unshifted over
		// them, so only the top of the sprite moves.
		if (BreathTime == 0)
		{
			h.setClip(XClip,YClip,WClip,HClip);
			PutBob(nBob,x - ((nFrame - 1) % 7) * 25 - 12,y - ((nFrame - 1) / 7) * 30 - 29,BOBHLVT);
		}
		else				// Breathing
		{
			h.setClip(XClip,YClip + BreathTime,WClip,17 - BreathTime);
			PutBob(nBob,x - ((nFrame - 1) % 7) * 25 - 12,y - ((nFrame - 1) / 7) * 30 - 29 + BreathTime,BOBHLVT);
			
			h.setClip(XClip,YClip + 13,WClip,17);
			PutBob(nBob,x - ((nFrame - 1) % 7) * 25 - 12,y - ((nFrame - 1) / 7) * 30 - 29,BOBHLVT);
		}
		LoadClipArea();
	}

	/**
	 * Draws image slot nBob at x, y using anchor `center`. It does nothing for an empty slot or
	 * while drawing is off, and sets BobWarn if drawImage throws.
	 */
	void PutBob(int nBob,int x,int y,int center)
	{
		BobWarn = false;
		
		if (Bob[nBob] == null) return;
		
		if (drawing)
		{
			try
			{
				h.drawImage(Bob[nBob],x,y, center);	// center = anchor
			}
	
			catch (Exception e) { BobWarn = true; }
		}
	}
	
//*****************************************************************************
//PAINT ROUTINES

	protected void paint(Graphics g)
	{
		// On the first ready frame, paint blacks out the whole physical screen, including the
		// borders around the centred area, and asks for another repaint.
		if (FirstPaint & FrameReady)
		{
			g.setClip(0,0,getWidth(),getHeight());
			g.setColor(0,0,0);
			g.fillRect(0,0,getWidth(),getHeight());
			g.setColor(255,255,255);
			repaint();

			FirstPaint = false;
		}
		
		// Clearing FrameReady means each frame prepared by UpdateIMC is copied once; the S60 text
		// is drawn over the copy, and the queue is emptied for the next frame.
		if ((drawing) & (FrameReady) & (offscreen != null))
		{
			FrameReady = false;
			g.drawImage(offscreen,CornerX, CornerY,g.TOP|g.LEFT);

			if (S60Flag)
			{
				HandleGText(g);
			}
				
			MaxGText = 0;
		}
	}

	/**
	 * Replays the queued strings on the screen graphics, each with its own font and clip; a shadow
	 * pass in black, offset by one pixel, runs first for entries with font 1. The full hardware
	 * clip is restored afterwards.
	 */
	void HandleGText(Graphics g)
	{
		for (int iText = 0; iText < MaxGText; iText++)
		{
			g.setFont(GTCFont[iText]);
			g.setClip(GTClipX[iText],GTClipY[iText],GTClipW[iText],GTClipH[iText]);

			if (GTNFont[iText] == 1)
			{
				g.setColor(0);
				g.drawString(GTSText[iText], GTMainX[iText] + 1, GTMainY[iText] + 1, GTAllig[iText]); 
			}

			g.setColor(GTColor[iText]);
			g.drawString(GTSText[iText], GTMainX[iText], GTMainY[iText], GTAllig[iText]); 
		}
		
		g.setClip(0,0,HardMaxX,HardMaxY);
	}

	/**
	 * Inputs below 3 give 1 and negative inputs give 0. For example, 10 becomes i = 9 and iterates
	 * 9, 5, 3, 3, returning 3; 17 becomes 16 and iterates 16, 9, 5, 4, 4, returning 4.
	 */
	static int sqrt(long i)  	// integer square root, Newton iteration on i - 1
	{
		if (i < 0) return 0;
		if (i < 3) return 1;

		long k = 0;
		i -= 1;
		long j = i;

		while (j != k)
		{
			k = j;
			j = (k + (i / k) + 1) >> 1;
		}

		return (int)j; 
	}

	/**
	 * Angles above 360 are reduced with %, and negative angles go through Mod, so -90 reads
	 * Cos[270] = 0. 360 itself stays in range because the table has 361 entries.
	 */
	int Cos(int angle)
	{
		if (angle > 360) angle %= 360;
		else if (angle < 0) angle = Mod(angle,360);
		return Cos[angle];
	}

	int Sin(int angle)
	{
		if (angle > 360) angle %= 360;
		else if (angle < 0) angle = Mod(angle,360);
		return Sin[angle];
	}

	/**
	 * Recovers an angle from a scaled cos and sin pair by scanning 0 to 180 for the first angle
	 * where cos minus Cos(i) changes sign. The sign of sin then picks that angle or its reflection
	 * 360 - i. For example, cos 0 first changes sign at 90, which is returned for a positive sin
	 * and 270 otherwise. -1 means no change was found.
	 */
	int Arc(int cos, int sin)
	{
		int dcos = Sgn(cos - Cos(0));

		for (int i = 0; i <= 180; i++)
		{
			if (Sgn(cos - Cos(i)) != dcos)
			{
				if(Sgn(sin) == Sgn(Sin(i))) return i;
				return Mod(-i,360);
			}
		}
		return -1;
	}

	/**
	 * Sets 17 anchor values about 22.5 degrees apart, then fills each gap by linear interpolation,
	 * so in-between values are approximate.
	 */
	void InitSinCos()
	{
		Cos[0] = 128; Cos[22] = 117; Cos[45] = 89; Cos[68] = 47;
		Cos[90] = 0; Cos[112] = -47; Cos[135] = -89; Cos[158] = -117;
		Cos[180] = -128; Cos[202] = -117; Cos[225] = -89; Cos[248] = -47;
		Cos[270] = 0; Cos[292] = 47; Cos[315] = 89; Cos[338] = 117; Cos[360] = 128;

		Sin[0] = 0; Sin[22] = 47; Sin[45] = 89; Sin[68] = 117;
		Sin[90] = 128; Sin[112] = 117; Sin[135] = 89; Sin[158] = 47;
		Sin[180] = 0; Sin[202] = -47; Sin[225] = -89; Sin[248] = -117;
		Sin[270] = -128; Sin[292] = -117; Sin[315] = -89; Sin[338] = -47; Sin[360] = 0;

		GenerateSinCos(0,22); GenerateSinCos(22,45); GenerateSinCos(45,68); GenerateSinCos(68,90);
		GenerateSinCos(90,112); GenerateSinCos(112,135); GenerateSinCos(135,158); GenerateSinCos(158,180);
		GenerateSinCos(180,202); GenerateSinCos(202,225); GenerateSinCos(225,248); GenerateSinCos(248,270);
		GenerateSinCos(270,292); GenerateSinCos(292,315); GenerateSinCos(315,338); GenerateSinCos(338,360);
	}

	void GenerateSinCos(int MinAngle,int MaxAngle)
	{
		int iAngle = 0;
		
		int MinCos = Cos[MinAngle];
		int MaxCos = Cos[MaxAngle];

		int MinSin = Sin[MinAngle];
		int MaxSin = Sin[MaxAngle];
		
		int DAngle = MaxAngle - MinAngle;
		
		for (iAngle = MinAngle + 1; iAngle < MaxAngle; iAngle++)
		{
			// Java integer division truncates toward zero; for example Cos[11] = 128 + (-11 * 11)
			// / 22 = 128 - 5 = 123.
			Cos[iAngle] = MinCos + (MaxCos - MinCos) * (iAngle - MinAngle) / DAngle;
			Sin[iAngle] = MinSin + (MaxSin - MinSin) * (iAngle - MinAngle) / DAngle;
		}
	}

	/**
	 * Returns -1 for text that is not a whole number, so -1 cannot be told apart from a parsed
	 * "-1".
	 */
	int ToInt(String SText)
	{
		try {return Integer.parseInt(SText);}
		catch(NumberFormatException nf) {return -1;}
	}
		
	/**
	 * Always returns a result in 0 to y - 1 for positive y; for example Mod(-7, 3) gives -7 - (-2
	 * * 3) = -1, then adds 3 for 2. y = 0 returns 0 instead of throwing.
	 */
	int Mod(int x, int y)
	{
		if (y == 0) return 0;
		int AuxMod = x - (x / y) * y;
		if (AuxMod < 0) AuxMod += y;
		return AuxMod;
	}

	int Sgn(int num)
	{
		if(num > 0) return 1;
		if(num < 0) return -1;
		return 0;
	}

	int Abs(int myx)
	{
		if (myx > 0) return myx;
		return -myx;
	}

//*****************************************************************************
//JOYPAD AND KEYBOARD ROUTINES

	boolean OkKey()
	{
		// Each direction and confirm test accepts several raw key codes as well as the game-action
		// code, so one check works across different keypads.
		return KeyState(keySoftL) | KeyState(-5) | KeyState(13) | KeyState(32) | KeyState(-32) | KeyState(KEYOK) | KeyState(KEY_NUM0);
	}

	boolean UpKey()
	{
		return KeyState(-1) | KeyState(-10) | KeyState(-59) | KeyState(1) | KeyState(10) | KeyState(59) | KeyState(KEYUP);
	}

	boolean DwKey()
	{
		return KeyState(-2) | KeyState(-60) | KeyState(2) | KeyState(11) | KeyState(60) | KeyState(KEYDW);
	}

	boolean LfKey()
	{
		return KeyState(-3) | KeyState(-12) | KeyState(-61) | KeyState(3) | KeyState(12) | KeyState(61) | KeyState(KEYLF);
	}

	boolean RgKey()
	{
		return KeyState(-4) | KeyState(-13) | KeyState(-62) | KeyState(4) | KeyState(13) | KeyState(62) | KeyState(KEYRG);
	}

	void ResetUpKey()
	{
		ResetKey(-1);
		ResetKey(-10);
		ResetKey(-59);
		ResetKey(10);
		ResetKey(59);
		ResetKey(KEYUP);
	}

	void ResetDwKey()
	{
		ResetKey(-2);
		ResetKey(-11);
		ResetKey(-60);
		ResetKey(11);
		ResetKey(60);
		ResetKey(KEYDW);
	}

	void ResetLfKey()
	{
		ResetKey(-3);
		ResetKey(-12);
		ResetKey(-61);
		ResetKey(12);
		ResetKey(61);
		ResetKey(KEYLF);
	}

	void ResetRgKey()
	{
		ResetKey(-4);
		ResetKey(-13);
		ResetKey(-62);
		ResetKey(13);
		ResetKey(62);	
		ResetKey(KEYRG);		
	}

	void ResetOkKey()
	{
		ResetKey(-5);
		ResetKey(keySoftL);
		ResetKey(-13);
		ResetKey(-32);
		ResetKey(5);
		ResetKey(6);		
		ResetKey(13);
		ResetKey(32);	
		ResetKey(KEYOK);
		ResetKey(KEY_NUM0);	
	}

	/**
	 * Busy-waits until the wanted key flag is set by keyPressed on the event thread. With nkey 0
	 * it scans every code from -99 to 99 and returns the highest one held down. Code 0 can never
	 * be returned, because KeyState(0) is false.
	 */
	int ReadKey(int nkey)
	{
		int Pressed = 0;
	
		while (Pressed == 0)
		{
			if (nkey == 0)
			{
				for (int i = -KeyStateNeg.length + 1;i < KeyStatePos.length;i++)
				{
					if (KeyState(i)) Pressed = i;
				}
			}
			else if (KeyState(nkey)) Pressed = nkey;			
		}
		return Pressed;
	}

	/**
	 * Positive codes index KeyStatePos, negative codes index KeyStateNeg by magnitude, and 0
	 * always reads false.
	 */
	boolean KeyState(int keyCode)
	{
		if (keyCode>0) return KeyStatePos[keyCode];
		else if (keyCode<0) return KeyStateNeg[-keyCode];
		else return false;
	}

	/**
	 * Codes of magnitude 100 or more are ignored in both handlers so that they stay within the
	 * 100-entry flag arrays.
	 */
	protected void keyReleased(int keyCode)	// keyboard routine
	{	
		if (keyCode >= 100 | keyCode <= -100) return;
		if (ResetKeyFlag)
		{
			if (keyCode>=0) KeyStatePos[keyCode] = false;
			else KeyStateNeg[-keyCode] = false;
		}
	}

	protected void keyPressed(int keyCode)
	{	
		// LastKey records every code, including those ignored below, so ShowMemoryFree can display
		// it.
		LastKey = keyCode;
		if (keyCode >= 100 | keyCode <= -100) return;
		if (keyCode>=0)
		{
			KeyStatePos[keyCode] = true;
		}
		else {KeyStateNeg[-keyCode] = true;}
	}
	
	/**
	 * Returns the first set flag, checking non-negative codes first; a result of 0 means either no
	 * key or a held key 0.
	 */
	int AnyKeyPressed()	// get current key pressed
	{
		int i;
		
		for (i = 0;i < KeyStatePos.length; i++)
		{
			if (KeyStatePos[i]) return i;
		}

		for (i = 0; i < KeyStateNeg.length; i++)
		{
			if (KeyStateNeg[i]) return -i;
		}
		
		return 0;
	}

	volatile boolean KeyStatePos[] = new boolean[100];
	volatile boolean KeyStateNeg[] = new boolean[100];

	/**
	 * Starts a timing interval for Sync and forces drawing on; it is called before a loop of Sync
	 * calls or after a blocking screen.
	 */
	void InitSync()
	{	
		startTime = System.currentTimeMillis();
		compTime = 0;
		drawing = true;
	}
	
	int fps= 0;
	int fpstime = 0 ;
	int realfps =  0;
	int TotM, FreM, MaxM;
		
	/**
	 * Paces the loop to mill milliseconds per frame and keeps a running balance in compTime. While
	 * drawing, a positive balance is spent by waiting out the rest of the frame, and a negative
	 * balance turns drawing off. While not drawing, drawing comes back when the balance turns
	 * positive or falls below -mill, and the balance is reset either way. For example, with mill
	 * 50, frames of 70, 30 and 30 ms give balances of -20 (drawing off), 0 (still off) and +20
	 * (drawing back on).
	 */
	public void Sync(int mill)
	{
		long timeTaken = System.currentTimeMillis() - startTime;

		compTime += mill - timeTaken;
					
		if (drawing)  
		{	
			fps++;

			if (compTime > 0)
			{
				while ((System.currentTimeMillis() - startTime) < mill)
				{
					compTime = 0;
					Thread.yield();
				}
			}
			else if (compTime < 0)
			{
				drawing = false;				
			}
		}
		else
		{
			if (compTime>0)
			{
				drawing = true;
				compTime = 0;
			}
			else if (compTime < -mill)
			{
				drawing = true;
				compTime = 0;
			}
		}
		
		// realfps is the number of drawn frames in roughly the last second, taken each time the
		// elapsed total passes 1000 ms.
		fpstime = (int) (fpstime + (System.currentTimeMillis() - startTime));
		
		if  (fpstime > 1000)
		{
			fpstime -= 1000;
			realfps = fps;
			fps = 0;
		}
	
		startTime = System.currentTimeMillis();  
	}
	
	/**
	 * Going to the background stops sound buffer 1 and sets Pause; showNotify clears Pause but
	 * does not restart sound.
	 */
	protected void hideNotify()
	{   	
		StopSound(1);	// stop sound in buffer 1
		Pause = true;
	}
	
	protected void showNotify()
	{
		Pause = false;
	}
    
    int TotalMemory()
    {
    	return (int)Runtime.getRuntime().totalMemory();
    }
    
    /**
     * Memory limit in bytes that ShowMemoryFree compares against the peak use.
     */
    int LimM = 2000000;  

	int LastKey = 0;

	static final short MaxNBuffer = 10;

	/**
	 * Draws a debug line under the first text row showing used, free and total memory in KB, the
	 * peak use, and LastKey. The peak MaxM persists across calls, and the line turns red once the
	 * peak comes within 64 bytes of LimM. It also switches the font to small system.
	 */
	void ShowMemoryFree()
	{               
		System.gc();

		FreM = (int)Runtime.getRuntime().freeMemory();
		TotM = (int)Runtime.getRuntime().totalMemory();
		
		setFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);//Scriviamo Piccolo

		if((TotM - FreM) > MaxM) MaxM = (TotM - FreM);

		h.setColor(0,0,0);//A Nero
		h.fillRect(0,TextHeight(),MaxX,16);
		
		if (MaxM > (LimM - 64)) h.setColor(255,0,0);
		else h.setColor(255,255,255);	

		h.drawString("U:" + ((TotM - FreM) >> 10) + " F:" + (FreM >> 10) + " T:" + (TotM >> 10) + ":"+ " M:" + (MaxM >> 10) + ":" + LastKey,2,2 + TextHeight(),0);// top-left 
	}

//*****************************************************************************
// SCREEN UPDATE

	void UpdateIMC()
	{
		// Marks the frame ready and blocks in serviceRepaints until paint has shown it, so the
		// game thread does not draw into the offscreen image while it is being copied.
		if (!drawing) return;
		
		FrameReady = true;
		repaint(CornerX,CornerY,MaxX,MaxY);
		serviceRepaints();
	}
    
    /**
     * Projects a world point to screen coordinates in X3D and Y3D using the view origin X0, Y0,
     * Z0, the scales cx, cy and cz, and c2. Points with z before Z0 are clamped to depth 0, and
     * the y result is negated because screen y grows downward. For example, x 1000, y 2000, z
     * -1000 gives XR 1000, YR 0 and ZR 0, so X3D = 1000 * 1000 / 8500 + centerX3D = 117 +
     * centerX3D and Y3D = centerY3D.
     */
    public void Trasf3D(int x,int y,int z)
    {
        XR = x - X0;
        YR = y - Y0;
        
        ZR = (z - Z0)*cz;
        
        if (ZR<0) ZR=0;
        
        X3D = (XR * cx) / ((ZR>>3) + c2) + centerX3D;
        
        Y3D = -((YR * cy) / ((ZR>>3) + c2)) + centerY3D;
    }
	
    //Gestione primitive avanzate
    // 0=drawLine(x0,y0,x1,y1)
    // 1=drawRect(x,y,w,h)
    // 2=fillRect(x,y,w,h)
    // 3=drawRoundRect(x,y,w,h,arc)
    // 4=fillRoundRect(x,y,w,h,arc)   
    // 5=drawLine(x,y,dx,dy)
    
    int X3D, Y3D, X0, Y0, Z0, XR, YR, ZR, cx, cy, cz, c2, centerX3D, centerY3D;
    
    /**
     * This overload handles only types 3 and 4 and the five-argument one handles 0, 1, 2 and 5;
     * any other type draws nothing.
     */
    void PutGraph(int type,int x1,int y1,int x2,int y2,int dx,int dy)
    {
        if (!drawing) return;
        
        if (type == 3) h.drawRoundRect(x1 , y1, x2, y2, dx, dy);
        if (type == 4) h.fillRoundRect(x1 , y1, x2, y2, dx, dy);
    }
    
    void PutGraph(int type,int x1,int y1,int x2,int y2)
    {
        if (!drawing) return;
             
        if (type == 0) h.drawLine(x1, y1, x2, y2);
		if (type == 1) h.drawRect(x1, y1, x2, y2);
        if (type == 2) h.fillRect(x1, y1, x2, y2);
        if (type == 5) h.drawLine(x1, y1, x1 + x2, y1 + y2);
    }
	
//***********************************************************************************************************************
// FILE ROUTINES

	int FileSize(String filePath)
	{
		// A resource stream gives no length up front, so the file is read through in BufferSize
		// blocks to count its bytes and then closed. It returns 0 for a missing file or a read
		// error. It replaces the shared DataIN and InStream, so callers must reopen the file
		// afterwards.
		int BytesRead = -2;
		int TotalSize = 0;
		
		DataIN = null;
		InStream = null;
		System.gc();
	
		DataIN = new byte[BufferSize];
		InStream = getClass().getResourceAsStream(filePath.toLowerCase());
		
		if (InStream == null) return 0;

		try
		{
			while ((BytesRead != -1) & (BytesRead != 0))
			{	
				BytesRead = InStream.read(DataIN);
				
				if (BytesRead != -1)TotalSize += BytesRead; 
			}

			InStream.close();
			 
			return TotalSize;
		}
		
		catch (IOException ex1)
		{
			InStream = null;
			return 0;
		}
	}

	/**
	 * Checks that the resource opens, then closes it; it also reallocates DataIN as a side effect.
	 */
	boolean FileExist(String filePath)
	{
		DataIN = null;
		InStream = null;
		System.gc();

		DataIN = new byte[BufferSize];
		InStream = getClass().getResourceAsStream(filePath.toLowerCase());
		
		if (InStream == null) return false;

		try { InStream.close(); } catch (IOException ex) {}

		return true;
	}
	
	/**
	 * Resets the read counters and measures the file, which uses up one stream, and then opens a
	 * fresh stream for ReadByte. It returns false for a missing or empty file. FileSize has to
	 * come before the reopen because it overwrites InStream.
	 */
	boolean OpenFile(String filePath)
	{
		EndOfFile = false;
            
                nBytes = 0;
                CurrByte = 0;
                BytesLoaded = 0;
                TotBytesRead = 0;
                BytesBase = 0;
                
                InStream = null;

		TotalSize = FileSize(filePath.toLowerCase());
	
		if (TotalSize ==0) return false;
		
		InStream = getClass().getResourceAsStream(filePath.toLowerCase());
 
		if (InStream == null) return false;

		DataIN = null;
		DataIN = new byte[BufferSize];
		
		if (InStream == null) return false;		

		return true;
	}

	/**
	 * Closes the stream and resets every read counter and the buffer so the next OpenFile starts
	 * clean; InStream must be non-null.
	 */
	void CloseFile()
	{
		try
		{
			InStream.close();
			EndOfFile = false;
		}
		
		catch (IOException ex) {}
		
		EndOfFile = false;
		DataIN = null;

		nBytes = 0;
		CurrByte = 0;
		TotBytesRead = 0;
		BytesLoaded = 0;
		BytesBase = 0;
		
		System.gc();
	}
	
	/**
	 * Returns the next byte of the open file as a signed value. It returns -1 when the stream is
	 * exhausted and 0 when a read throws; LineInput treats both as end of data.
	 */
	int ReadByte()
	{
		byte ByteValue = 0;
		
		TotBytesRead ++;

		// A new block is read only once every loaded byte has been handed out. BytesBase is set
		// from the bytes loaded before the block, so a short read keeps the index below aligned.
		if (TotBytesRead > BytesLoaded)
		{
			int nBytes = 0; 
						
			try
			{
				nBytes = InStream.read(DataIN);
				
				if ((nBytes == -1) | (nBytes == 0)) return -1;
			}

			catch (Exception e)
			{
				return 0;
			}

			BytesBase = BytesLoaded + BufferSize;
			BytesLoaded += nBytes;
		}

		// DataIN holds the block whose first byte follows the BytesBase - BufferSize bytes loaded
		// before it, so this maps the running count to a slot. With full 512-byte blocks, byte 1
		// gives 1 - 512 + 511 = 0, byte 512 gives slot 511, and byte 513 forces a reload with
		// BytesBase 1024, giving slot 0 again.
		ByteValue = DataIN[TotBytesRead - BytesBase + BufferSize - 1];

		return ByteValue;
	}
	 
	/**
	 * Reads FileName line by line into LocString from FromIndex onward, splitting any line wider
	 * than LimitSize pixels over several slots. When the slot holding the last piece of a line
	 * equals nLine, the file is closed and field nPar of that slot, split on '#', is returned.
	 * Otherwise the whole file is stored and "" is returned. LastNLineRead receives the matching
	 * slot or the next free one. Text read in the same call that reaches end of data is not
	 * stored.
	 */
	String InitStrings(String FileName,int nLine,int nPar,String [] LocString, int FromIndex, int LimitSize)
	{
		int CurrMess = FromIndex;
		String TextLine = "";
	
		OpenFile(FileName);
		
		while (EndOfFile != true)
		{
			TextLine = LineInput();
			
			if(EndOfFile != true)
			{
				String AuxString = TextLine;
				
				// Each pass takes the longest prefix that fits, measured with the current
				// MainFont, so wrapping depends on setFont having been called first.
				while (TextWidth(AuxString) > LimitSize)
				{
					LocString[CurrMess] = SubLimitSize(AuxString, LimitSize);
					AuxString = AuxString.substring(LocString[CurrMess].length(),AuxString.length());
					CurrMess ++;
				}
				
				LocString[CurrMess] = AuxString;		
			
				if (nLine == CurrMess)
				{
					CloseFile();
					LastNLineRead = CurrMess;
					return GetPar(LocString[CurrMess], nPar, '#');
				}
				CurrMess ++; 
			}
		}
		CloseFile();
		LastNLineRead = CurrMess;
		return "";
	}
	
	/**
	 * Collects bytes until CR, LF or end of data, then reads one more byte, which for a CR LF pair
	 * consumes the LF. Bytes become text with the platform's default encoding. The byte array
	 * holds 512 bytes per line.
	 */
	String LineInput()
	{
         byte[] ArrByte = new byte[512];
         int CurrByte = 0;
         char ch = 0;
         byte cByte = 0;
         int result = -2;
         
         while ((ch != 10) & (ch != 13) & (result != -1) & (result != 0))
         {
            result = ReadByte();
            
            if ((result == -1) | (result == 0)) EndOfFile = true;
            
            cByte = (byte)result;
              
            ch = (char)cByte;
	          
            if ((ch != 10) & (ch != 13) & (result != -1) & (result != 0))
            {
                ArrByte[CurrByte] = cByte; 
                CurrByte ++;
            }
        }
         
        result = ReadByte();
         
        return new String(ArrByte,0,CurrByte);
	}
		
	/**
	 * Returns field nPar, counted from 1, of SText split on separator, or the whole text for -1.
	 * For "a#bc#d", field 2 ends at the '#' at index 4 and gives "bc", and field 3 ends at the
	 * last character and gives "d". A field number that is 0 or too large, or empty input, gives
	 * "".
	 */
	String GetPar(String SText, int nPar, char separator)
	{
		int CurrPar = 0;
		int StartChar = 0;
		int iChar = 0;
		
		if (nPar == -1) return SText;
	
		for (iChar = 0; iChar < SText.length(); iChar++)
		{
			if ((SText.charAt(iChar) == separator) | (iChar == SText.length() - 1))
			{
				if (nPar == ++CurrPar)
				{
					if (iChar == SText.length() - 1) return SText.substring(StartChar, iChar + 1);
					return SText.substring(StartChar, iChar);
				}

				StartChar = iChar + 1;
			}	
		}
		return "";
	}
	
	/**
	 * Returns the longest prefix that ends at a space or '.', keeping that break character, whose
	 * text before the break fits LimitSize pixels. If even the first break point is too wide, only
	 * the first character is returned. If everything fits, the whole text is returned.
	 */
	String SubLimitSize(String InText, int LimitSize)	// string limit exceded
	{
		int exLimit = 0;
		
		for (int iChar = 0; iChar < InText.length(); iChar++)
		{
			if ((InText.charAt(iChar) ==32 ) | (InText.charAt(iChar) =='.') | (iChar == InText.length() - 1))
			{
				if (TextWidth(InText.substring(0,iChar)) > LimitSize)
				{					
					return InText.substring(0,exLimit + 1);
				}
				else exLimit = iChar;
			}
		}

		return InText;
	}
	
	int TextWidth(String InText)	// check size of a text according to font size
	{
		return MainFont.stringWidth(InText);
	}
	
	int TextHeight()	// check size according to font size
	{
		return MainFont.getHeight();
	}
		
	/**
	 * Animates a flag by drawing it twice, split at a vertical line that moves right with
	 * FlagWindTime. For the first 15 steps the part left of the line is one pixel lower; after
	 * that the lowered copy covers the part right of x + FlagWindTime - 15. The timer advances
	 * even when drawing is off, so the wave keeps its timing across skipped frames.
	 */
	void PutFlagWind(int nBob,int nflag,int x,int y,int shadow)	// big flag waving
	{
		FlagWindTime ++;
	
		if (FlagWindTime > 30) FlagWindTime = 0;

		if (!drawing) return;
		
		SaveClipArea();
		h.setClip(0,0,x + FlagWindTime,MaxY);		

		if (FlagWindTime < 15)
		{
			PutFlag(nBob,nflag,x,y + 1,shadow); 
			h.setClip(x + FlagWindTime,0,MaxX - (x + FlagWindTime),MaxY);
			
			PutFlag(nBob,nflag,x,y,shadow);
		}
		else
		{
			PutFlag(nBob,nflag,x,y,shadow); 

			h.setClip(x + FlagWindTime - 15,0,MaxX - (x + FlagWindTime - 15),MaxY);
			PutFlag(nBob,nflag,x,y + 1,shadow);
		}
		LoadClipArea();
	}
	
	/**
	 * Draws flag nflag, counted from 1, from a sheet of 16x8 cells laid out 4 per row, with an
	 * optional dark shadow offset by `shadow`. For nflag 6 the row is 5 >> 2 = 1 and the column is
	 * 1, so the sheet is drawn at x - 16, y - 8. clipRect intersects with the caller's clip, so
	 * PutFlagWind's split clip still applies.
	 */
	void PutFlag(int nBob,int nflag,int x,int y,int shadow)		// small flag
	{
		y++;		// allineto la baseline a bassa risoluzione
		
		SaveClipArea();
		int yflag = ((nflag - 1) >> 2);
		int xflag = (nflag - 1 - (yflag << 2));

		xflag = xflag << 4;	// 16x8 flag size 
		yflag = yflag << 3;
		
		if (shadow != 0)	 		//*** Ombra 3D
		{	
			h.setColor(50,50,50);
			h.fillRect(x + shadow,y + shadow,16,8);
		}
		
		h.clipRect(x,y,16,8);		
		PutBob(nBob,x - xflag,y - yflag,BOBHLVT);
		
		LoadClipArea();			
	}

//*****************************************************************************
// CLIP ROUTINES
	
	void SaveClipArea()	// save current clip settings
	{
		// Pushes the clip of `h`; each push must be matched by a LoadClipArea, and ClearIMC or a
		// direct setClip replaces the live clip without touching this stack.
		exClipX[nClip] = h.getClipX();
		exClipY[nClip] = h.getClipY();
		exClipW[nClip] = h.getClipWidth();
		exClipH[nClip] = h.getClipHeight();

		nClip ++;

		if (nClip > MaxClip) nClip = MaxClip;
	}

	/**
	 * Pops and restores the last saved clip; extra pops stay at slot 0 and restore the oldest
	 * frame.
	 */
	void LoadClipArea()		// get back original clip settings
	{
		nClip --;

		if (nClip < 0) nClip = 0;
		
		h.setClip(exClipX[nClip],exClipY[nClip],exClipW[nClip], exClipH[nClip]);
	}
	
//*****************************************************************************
//COLOUR ROUTINES

	int RGB(int r,int g,int b)	// supply integer color settings form r,g,b
	{
		// Packs the components as 0xRRGGBB, assuming each is 0 to 255; GetRGB splits such a value
		// back into cr, cg and cb, so 0x123456 gives 0x12, 0x34 and 0x56.
		return b + (g << 8) + (r << 8 << 8);
	}

	void GetRGB(int col)	// retrieve r,g,b colors from an integer settings
	{
		cr = col >> 8 >> 8;
		col -= cr << 8 << 8;
		cg = col >> 8;
		col -= cg << 8;
		cb = col;
	}
		
	int Sgn(long x)
	{
		if(x < 0) return -1;
		if(x > 0) return 1;
		return 0;
	}
	
	/**
	 * Scales the magnitude of a random int into 0 to Bound, working in long so the product cannot
	 * overflow. The result equals Bound only when the magnitude is at least Integer.MAX_VALUE.
	 */
	int Rand(int Bound)		// limited random routine
	{
		long PreRand = 0, MaxIntValue = Integer.MAX_VALUE;  
		
		PreRand = rand.nextInt();
		
		if(PreRand < 0) PreRand = -PreRand;	

		long AuxVal = (Bound * PreRand) / MaxIntValue;

		return (int)AuxVal;
	}

//*****************************************************************************
// SOUND ROUTINES

	int [] DBufferPriority = new int[MaxNBuffer];
	/**
	 * Parallel per-buffer arrays: the resource stream, volume control and player for each of the
	 * MaxNBuffer slots, with DBufferPriority used by PlaySound.
	 */
	InputStream  [] DBufferStream = new InputStream [MaxNBuffer];
	VolumeControl [] VolCon = new VolumeControl [MaxNBuffer];
	javax.microedition.media.Player [] DBuffer = new javax.microedition.media.Player [MaxNBuffer];
	
	/**
	 * 0 mutes: PlaySound then stops the current sound and refuses to start another.
	 */
	int SoundOn = 50;

	/**
	 * Index of the buffer last started by PlaySound; 0 means none, so buffer 0 is never tracked as
	 * the current sound.
	 */
	int CurrBuffer = 0;

	void SetVolume(int nBuffer,int Value)		// set volume
	{
		try {VolCon[nBuffer].setLevel(Value);}
		catch (Exception pe) {}
	}

        /**
         * Replaces whatever buffer nBuffer held, creates a player for the resource with content
         * type InFormat, realizes it, fetches its VolumeControl and prefetches it. It then starts
         * and stops the player once. Any failure is swallowed and can leave the buffer slots
         * partly filled.
         */
        void LoadSound(int nBuffer, String filename, String InFormat)		// load sound in the buffer
        {
                if (DBufferStream[nBuffer] != null) KillSound(nBuffer);
                
                try 
                {                        
                        DBufferStream[nBuffer] = getClass().getResourceAsStream(filename.toLowerCase());
                        DBuffer[nBuffer] = Manager.createPlayer(DBufferStream[nBuffer],InFormat);

                        DBuffer[nBuffer].realize();
                        VolCon[nBuffer] = (VolumeControl)DBuffer[nBuffer].getControl("VolumeControl");        
                        DBuffer[nBuffer].prefetch();                   

                        PlaySound(nBuffer,1,1,1);
			StopSound(nBuffer); 
                }
        
                catch (Exception pe) {}
        }
	
	/**
	 * True only when this buffer is the current one and its player is STARTED; the player must
	 * exist.
	 */
	boolean PlayingSound(int nBuffer)
	{	
		int state = DBuffer[nBuffer].getState();
		boolean AuxFlag = (state == javax.microedition.media.Player.STARTED);
		return  AuxFlag & (nBuffer == CurrBuffer);
	}
	
	/**
	 * Stops, deallocates and closes the player, then closes its stream, releasing both slots;
	 * errors are ignored.
	 */
	void KillSound(int nBuffer)		// kill sound
	{
		try
		{		
			if(DBuffer[nBuffer] != null)
			{
				StopSound(nBuffer);					
				DBuffer[nBuffer].deallocate();
				DBuffer[nBuffer].close();
				DBuffer[nBuffer] = null;
			}	
			
			if(DBufferStream[nBuffer] != null)
			{
				DBufferStream[nBuffer].close();
				DBufferStream[nBuffer] = null;
			}
		}
		
		catch (Exception e) {}
	}
			
	/**
	 * Stops the player if it exists and clears CurrBuffer when it pointed at this buffer.
	 */
	void StopSound(int nBuffer)		// stop sound
	{
		if(DBuffer[nBuffer] != null)
		{
			if(CurrBuffer == nBuffer) CurrBuffer = 0;
	
			try
			{
				DBuffer[nBuffer].stop();	
				DBuffer[nBuffer].realize();
			}

			catch (Exception me) {}
		}
	}
	
	boolean AnyPlayingSound()	// check for any element playing
	{
		if (CurrBuffer != 0) return PlayingSound(CurrBuffer);
		else return false;
	}
	
	/**
	 * Plays buffer nBuffer at volume level Vol with loop count nLoop. If a different buffer is
	 * still playing, a strictly higher DBufferPriority on that buffer refuses the request;
	 * otherwise that buffer is stopped. Restarting the current buffer stops it first. An exception
	 * from the player, such as a loop count of 0 being rejected by setLoopCount, returns false and
	 * clears CurrBuffer.
	 */
	boolean PlaySound(int nBuffer, int Freq, int Vol, int nLoop)		// play sound
	{
		if(DBuffer[nBuffer] == null) return false;
		
		if (SoundOn == 0)
		{
			if ((CurrBuffer != 0) && (DBuffer[CurrBuffer] != null) && (PlayingSound(CurrBuffer))) StopSound(CurrBuffer); 
			CurrBuffer = 0;
			return false;
		}

		if ((CurrBuffer > 0 ) && (CurrBuffer != nBuffer) && (DBuffer[CurrBuffer] != null) && (PlayingSound(CurrBuffer)))	//va suonando un altro buffer
		{
			if((DBufferPriority[CurrBuffer] > DBufferPriority[nBuffer])) return false;
			StopSound(CurrBuffer);
			CurrBuffer = 0;
		} 

		try
		{		
			if ((nBuffer == CurrBuffer) && (DBuffer[nBuffer] != null)) StopSound(nBuffer);

			SetVolume(nBuffer,Vol);
			 
			DBuffer[nBuffer].setLoopCount(nLoop); DBuffer[nBuffer].start();
			
			CurrBuffer = nBuffer;
			
			return true;
		}
		
		catch (Exception e) {CurrBuffer = 0; return false;} 

	}
	
//*****************************************************************************
// RECORD STORE ROUTINES

	RecordStore rs;

	/**
	 * Opens or creates the named store; on failure rs keeps its previous value, and the other
	 * record routines then fail inside their own catches.
	 */
	void OpenDB(String Name)
	{
		try
		{
			rs = RecordStore.openRecordStore(Name, true);
		}
	
		catch (Exception ex) {}
	}

	/**
	 * Appends Value as a new record in the default encoding; on failure it blocks in
	 * showMsgOnScreen until OK is pressed.
	 */
	void AddRc(String Value)
	{
		byte b[] = new byte[Value.length()];
		b = Value.getBytes();
		
		try
		{
			rs.addRecord(b, 0, b.length);
		}

		catch (Exception ex) {showMsgOnScreen(ex.toString());}
	}
	
	/**
	 * Blacks out the offscreen image and resets its clip to the full logical area, replacing any
	 * clip set by earlier calls.
	 */
	void ClearIMC()
	{	
		if (drawing)
		{
			h.setClip(0,0,MaxX,MaxY);
			h.setColor(0,0,0);
			h.fillRect(0,0,MaxX,MaxY);
		}
	}

	/**
	 * Redraws the error screen in a loop until OkKey reports a press from the event thread, then
	 * clears all key flags so that the press does not carry over.
	 */
	void showMsgOnScreen(String msg)
	{	
		 drawing = true;
		 boolean flag = false;
		 
		 while(!flag)
		 {
			 ClearIMC();
			 h.setColor(255,69,0);	  
			 GText(1,12,12,"Exception happened in DB",1);
			 GText(1,12,45,msg,1);
			 UpdateIMC();

			 if(OkKey())
			 {
					ResetKeys();
					flag = true;
			 }
		}
	}

	/**
	 * Overwrites record RecordID; returns false if the store is missing or the record ID is
	 * invalid.
	 */
	boolean ModifyRc(String Value, int RecordID)
	{
		byte b[] = new byte[Value.length()];
		b = Value.getBytes();
				
		try
		{
			rs.setRecord (RecordID,b,0,b.length);
			
			return true;
		}

		catch (Exception ex){return false;}
        }

	/**
	 * Builds the text by widening each stored byte to one char, with no charset decoding. Any
	 * failure, including a missing record, returns the literal text "null".
	 */
	String ReadRc(int RecordID)
	{
		String RetStr = "";
		byte buffer[] = new byte[150];
		
		try
                {
			buffer = rs.getRecord(RecordID);//carichiamo i byte nel buffer
            		for (int i=0;i<buffer.length;i++) RetStr += (char)buffer[i];
            		return RetStr;
        	}
        
        	catch (Exception ex){return "null";}
	}
	
	/**
	 * Returns 0 when the record is deleted and -1 on any failure.
	 */
	int DelRc(int RecordID)
	{
		try
		{
			rs.deleteRecord(RecordID);

			return 0;
		}

		catch (Exception ex)
		{
			return -1;
		}    
	}
	    
	/**
	 * The record store system refuses to delete a store that is still open, so CloseDB must come
	 * first; errors are swallowed here.
	 */
	void DelDB(String Name)
	{
		try
		{
			RecordStore.deleteRecordStore(Name);
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Closes the store opened by OpenDB; errors, including a null rs, are ignored.
	 */
	void CloseDB()
	{
		try
		{
			rs.closeRecordStore();	
		}

		catch (Exception ex) {}
	}
}
