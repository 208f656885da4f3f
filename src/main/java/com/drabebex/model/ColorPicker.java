package com.drabebex.model;

/**
 * One colour of the palette or of the effect layers: its channels and its alpha, each 0-255.
 */
public class ColorPicker {
	public int red, green, blue, transparency;

	public ColorPicker(int red, int green, int blue, int transparency) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.transparency = transparency;
	}

	public int getRed() {
		return red;
	}

	public int getGreen() {
		return green;
	}

	public int getBlue() {
		return blue;
	}
}
