/*
 * Maps a map viewport span to a zoom level from 0 to 13, using two descending tables of span
 * limits, one for latitude and one for longitude. A level is chosen when either span falls inside
 * that level's band. The bands are tested from level 0 upward, so whichever span lands in the
 * lower level decides.
 */
package com.solvivo.zf.utils;

public class MapUtils { 
	
	/**
	 * Latitude upper limits per level, each about half the one before or less; level n covers
	 * spans above the level n+1 value up to and including the level n value.
	 */
	private static final int SPANLATDELTA0  = 99660000;
	private static final int SPANLATDELTA1  = 44234652;
	private static final int SPANLATDELTA2  = 22117326;
	private static final int SPANLATDELTA3  = 11058652;
	private static final int SPANLATDELTA4  = 5529326;
	private static final int SPANLATDELTA5  = 2211726;
	private static final int SPANLATDELTA6  = 1105852;
	private static final int SPANLATDELTA7  = 552926;
	private static final int SPANLATDELTA8  = 221166;
	private static final int SPANLATDELTA9  = 110572;
	private static final int SPANLATDELTA10 = 55286;
	private static final int SPANLATDELTA11 = 22110;
	private static final int SPANLATDELTA12 = 11044;
	private static final int SPANLATDELTA13 = 5522;

	// Zoom Level Longitude
	private static final int SPANLNGDELTA0  = 76065000;
	private static final int SPANLNGDELTA1  = 33733326;
	private static final int SPANLNGDELTA2  = 16866652;
	private static final int SPANLNGDELTA3  = 8433326;
	private static final int SPANLNGDELTA4  = 4216652;
	private static final int SPANLNGDELTA5  = 1686652;
	private static final int SPANLNGDELTA6  = 843326;
	private static final int SPANLNGDELTA7  = 421652;
	private static final int SPANLNGDELTA8  = 168652;
	private static final int SPANLNGDELTA9  = 84326;
	private static final int SPANLNGDELTA10 = 42152;
	private static final int SPANLNGDELTA11 = 16852;
	private static final int SPANLNGDELTA12 = 8426;
	private static final int SPANLNGDELTA13 = 4202;
	
	/**
	 * Each zoom constant equals its level number.
	 */
	private static final int ZOOM0 = 0 ;
	private static final int ZOOM1 = 1 ;
	private static final int ZOOM2 = 2 ;
	private static final int ZOOM3 = 3 ;
	private static final int ZOOM4 = 4 ;
	private static final int ZOOM5 = 5 ;
	private static final int ZOOM6 = 6 ;
	private static final int ZOOM7 = 7 ;
	private static final int ZOOM8 = 8 ;
	private static final int ZOOM9 = 9 ;
	private static final int ZOOM10 = 10 ;
	private static final int ZOOM11 = 11 ;
	private static final int ZOOM12 = 12 ;
	private static final int ZOOM13 = 13 ;
	
	private static final double ddd=1.0; 
	public static int getZoomBySpan1(double spanlatdelta, double spanlngdelta) {
		// Example: a latitude span of 100000 lies in the level 9 band (55286, 110572], and a
		// longitude span of 100000 in the level 8 band (84326, 168652]. Level 8 is tested first,
		// so 8 is returned. Unlike the other bands, the level 12 longitude band excludes its upper
		// limit. Level 13 is chosen when either span is below its level 13 limit. Spans above both
		// level 0 limits fall through to 8, as do spans that match no band, such as a latitude of
		// exactly 5522 with a longitude of exactly 4202.
		return(((SPANLATDELTA1 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA0))||((SPANLNGDELTA1 < spanlngdelta)&&(spanlngdelta<=SPANLNGDELTA0))?ZOOM0:
			   ((SPANLATDELTA2 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA1))||((SPANLNGDELTA2 < spanlngdelta)&&(spanlngdelta<=SPANLNGDELTA1))?ZOOM1:
			   ((SPANLATDELTA3 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA2))||((SPANLNGDELTA3 < spanlngdelta)&&(spanlngdelta<=SPANLNGDELTA2))?ZOOM2:
			   ((SPANLATDELTA4 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA3))||((SPANLNGDELTA4 < spanlngdelta)&&(spanlngdelta<=SPANLNGDELTA3))?ZOOM3:
			   ((SPANLATDELTA5 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA4))||((SPANLNGDELTA5 < spanlngdelta)&&(spanlngdelta<=SPANLNGDELTA4))?ZOOM4:
			   ((SPANLATDELTA6 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA5))||((SPANLNGDELTA6 < spanlngdelta)&&(spanlngdelta<=SPANLNGDELTA5))?ZOOM5:
			   ((SPANLATDELTA7 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA6))||((SPANLNGDELTA7 < spanlngdelta)&&(spanlngdelta<=SPANLNGDELTA6))?ZOOM6:
			   ((SPANLATDELTA8 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA7))||((SPANLNGDELTA8 < spanlngdelta)&&(spanlngdelta<=SPANLNGDELTA7))?ZOOM7:
			   ((SPANLATDELTA9 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA8))||((SPANLNGDELTA9 < spanlngdelta)&&(spanlngdelta<=SPANLNGDELTA8))?ZOOM8:
			   ((SPANLATDELTA10 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA9))||((SPANLNGDELTA10 < spanlngdelta)&&(spanlngdelta<=SPANLNGDELTA9))?ZOOM9:
			   ((SPANLATDELTA11 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA10))||((SPANLNGDELTA11 < spanlngdelta)&&(spanlngdelta<=SPANLNGDELTA10))?ZOOM10:
			   ((SPANLATDELTA12 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA11))||((SPANLNGDELTA12 < spanlngdelta)&&(spanlngdelta<=SPANLNGDELTA11))?ZOOM11:
			   ((SPANLATDELTA13 < spanlatdelta)&&(spanlatdelta<=SPANLATDELTA12))||((SPANLNGDELTA13 < spanlngdelta)&&(spanlngdelta<SPANLNGDELTA12))?ZOOM12:
			   ((spanlatdelta < SPANLATDELTA13)||(spanlngdelta < SPANLNGDELTA13))?ZOOM13:ZOOM8);
	}
	
	/**
	 * The int spans widen to double; this method only delegates.
	 */
	public static int getZoomBySpan(int spanlatdelta, int spanlngdelta) {
		return  getZoomBySpan1(spanlatdelta, spanlngdelta);
	}

}
