/*
 * Mutable per-player match state: role ratings, ball-possession links, position, velocity,
 * animation, cards and CPU-movement fields, all defaulting to zero, empty or false. Each instance
 * owns its own Anim, and Copy overwrites part of this state from another instance.
 */
package RenriTor;

class Gioc {
	Anim anim;

	// ruolo
	int Offense=0;
	int Midense=0;
	int Defense=0;
	int base=0;
	int Team=0;
	int ID=0;
	int PlaLastBall=0;
	int PlaFootBall=0;
	int PlaHandBall=0;
	int PlaFootTime=0;
	int PassageRec=0;
	int PrePassRec=0;
	int NextPla1=0;
	int NextPla2=0;
	int AreaX=0;
	int AreaZ=0;
	int AddDistX=0;
	int AddDistZ=0;
	int DistX=0;
	int DistZ=0;
	int DestX=0;
	int DestZ=0;

	//coordinate
	int x=0;
	int y=0;
	int z=0;
	int tx=0;
	int ty=0;
	int tz=0;
	int sx=0;
	int sy=0;

	int vx=0;
	int vy=0;
	int vz=0;
	int Avx=0;
	int Avy=0;
	int Avz=0;
	int dx=0;
	int dy=0;
	int dz=0;
	int Angle=0;

	// annimazione
	int yframe=0;
	int cframe=0;
	int tframe=0;
	int mframe=0;
	int action=0;
	int status=0;
	int RenOrd=0;

	int ThrowPower=0;
	int ThrowStart=0;
	/**
	 * Unlike the other int fields, this one starts at 450 instead of zero.
	 */
	int inc=450;

	// cartellini
	int YellowCard=0;
	int RedCard = 0;

	// infortunato
	int Injured = 0;
	int Number = 0;
	int Type = 0;
  String Position = "";
  String	Name = "";

	// giocatore visibile (anche con pallino)
	boolean visible = false;

	boolean RealVisible = false;

	// giocatore attivo
	boolean Usable = false;
	boolean ThrowKey = false;
	boolean ImInArea = false;
	boolean ImInMyGoalArea = false;
	boolean ImInEnGoalArea = false;
	boolean ImInEnThrowArea = false;
	boolean BallInArea = false;
	boolean ImInAreaMin = false;

	boolean Available = false;

	// spostamento CPU
	int CPUdx=0;
	int CPUdz=0;
	int ThrowIn=0;

	int yCPU=0;
	int xCPU=0;
	int AyCPU=0;
	int AxCPU=0;
	int Teackle=0;

	boolean TeackAvail=false;
	boolean HeadAvail=false;
	boolean RKickAvail=false;

	Gioc () {
		// Room for ten frame counts; Anim starts its mframe at zero.
		anim=new Anim(10);
	}

	/**
	 * Takes base, visibility, ball links, position, velocity, cframe, action, RenOrd and the CPU
	 * fields from b, which must be non-null. The anim reference, ratings, team, targets tx/ty/tz,
	 * cards, names and area flags keep their own values.
	 */
	void Copy (Gioc b) {
		base = b.base;
		visible = b.visible;
		RealVisible = b.RealVisible;

		Usable = b.Usable;
		ID = b.ID;
		PlaLastBall = b.PlaLastBall;
		PlaFootBall = b.PlaFootBall;
		PlaHandBall = b.PlaHandBall;
		PassageRec = b.PassageRec;
		PrePassRec = b.PrePassRec;

		x = b.x;
		y = b.y;
		z = b.z;

		sx = b.sx;
		sy = b.sy;
		vx = b.vx;
		vy = b.vy;
		vz = b.vz;
		Avx= b.Avx;
		Avy = b.Avy;
		Avz = b.Avz;
		dx = b.dx;
		dy = b.dy;
		dz = b.dz;

		cframe = b.cframe;
		action = b.action;
		RenOrd = b.RenOrd;
		CPUdx = b.CPUdx;
		CPUdz = b.CPUdz;
		ThrowIn = b.ThrowIn;
		yCPU = b.yCPU;
		xCPU = b.xCPU;
		AyCPU = b.AyCPU;
		AxCPU = b.AxCPU;
	}

}
