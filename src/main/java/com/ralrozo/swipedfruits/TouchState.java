/*
 * Holds a readiness flag and three float arrays of lengths three, three and four.
 */
package com.ralrozo.swipedfruits;

public class TouchState {

	boolean ready;
	float[] lastValues = new float[3];
	float[] currentValues = new float[3];
	float[] rotationValues = new float[4];

	
}
