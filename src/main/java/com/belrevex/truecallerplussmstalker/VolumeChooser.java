package com.belrevex.truecallerplussmstalker;

/**
 * The same four buttons as CustomMessageChooser, opening ManageVolume for each kind.
 */
public class VolumeChooser extends CustomMessageChooser {

	public VolumeChooser() {
		manager = ManageVolume.class;
		layout = R.layout.volume_chooser;
	}
}
