/*
 * Stand-in for the BASS_FX add-on of the BASS audio library (com.un4seen.bass), which no registry
 * serves: only the constants and parameter classes the project uses. Its effects and attributes
 * are set through BASS (BASS_ChannelSetFX, BASS_FXSetParameters, BASS_ChannelSetAttribute), which
 * keeps them as state.
 */
package com.un4seen.bass;

public class BASS_FX {

    /** The change of playback speed in percent, -95 to 5000. */
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;

    public static final int BASS_FX_BFX_ROTATE = 0x10000;

    public static final int BASS_BFX_CHANALL = -1;

    public static class BASS_BFX_ROTATE {
        public float fRate;
        public int lChannel;
    }
}
