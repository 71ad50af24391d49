/*
 * Serializable holder for thirteen audio-editor clip values. The package-private constructor
 * copies each argument into its field by position, and each public getter returns one field
 * unchanged. There are no setters, but the fields have package access, so code in sellaNix can
 * still reassign them after construction.
 */
package sellaNix;

import java.io.Serializable;

//includes audio editor properties
public class ClipProperty implements Serializable {
	String title;
	int aX, bX;
	long loopIn, loopOut;
	int ilTotal, wlTotal;
	int volume;
	int curvature;
	boolean fadingMode;
	boolean dualMode;
	String permyriad;
	int fTime;

	/**
	 * No argument is checked, so null strings and any numeric values are stored exactly as given.
	 */
	ClipProperty(String st, int ax, int bx, long in, long out, int il, int wl,
			int vol, int cuv, boolean mode, boolean dual, String perm, int ft) {
		title = st;
		aX = ax;
		bX = bx;
		loopIn = in;
		loopOut = out;
		ilTotal = il;
		wlTotal = wl;
		volume = vol;
		curvature = cuv;
		fadingMode = mode;
		dualMode = dual;
		permyriad = perm;
		fTime = ft;
	}
	
	public String getTitle() {
		return title;
	}
	public int getaX() {
		return aX;
	}
	public int getbX() {
		return bX;
	}
	public long getLoopIn() {
		return loopIn;
	}
	public long getLoopOut() {
		return loopOut;
	}
	public int getilTotal() {
		return ilTotal;
	}
	public int getwlTotal() {
		return wlTotal;
	}
	public int getVolume() {
		return volume;
	}
	public int getCurvature() {
		return curvature;
	}
	public boolean isFading() {
		return fadingMode;
	}
	public boolean isDualMode() {
		return dualMode;
	}
	public String getPermyriad() {
		return permyriad;
	}
	public int getFTime() {
		return fTime;
	}

}
