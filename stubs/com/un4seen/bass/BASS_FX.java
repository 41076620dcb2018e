/*
 * Stand-in for the BASS_FX add-on of the BASS audio library (com.un4seen.bass), which no registry
 * serves: only the constants and parameter classes the project uses (tempo, pitch and the
 * rotate, auto-wah, phaser, chorus, distortion and compressor effects). Its effects and attributes
 * are set through BASS (BASS_ChannelSetFX, BASS_FXSetParameters, BASS_ChannelSetAttribute), which
 * keeps them as state.
 */
package com.un4seen.bass;

public class BASS_FX {

    /** The change of playback speed in percent, -95 to 5000. */
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;

    public static final int BASS_FX_BFX_ROTATE = 0x10000;
    public static final int BASS_FX_BFX_AUTOWAH = 0x10009;
    public static final int BASS_FX_BFX_PHASER = 0x1000b;
    public static final int BASS_FX_BFX_CHORUS = 0x1000d;
    public static final int BASS_FX_BFX_DISTORTION = 0x10010;
    public static final int BASS_FX_BFX_COMPRESSOR2 = 0x10011;

    public static final int BASS_BFX_CHANALL = -1;

    public static class BASS_BFX_ROTATE {
        public float fRate;
        public int lChannel;
    }

    public static class BASS_BFX_AUTOWAH {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fRate;
        public float fRange;
        public float fFreq;
        public int lChannel;
    }

    public static class BASS_BFX_PHASER {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fRate;
        public float fRange;
        public float fFreq;
        public int lChannel;
    }

    public static class BASS_BFX_CHORUS {
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fMinSweep;
        public float fMaxSweep;
        public float fRate;
        public int lChannel;
    }

    public static class BASS_BFX_DISTORTION {
        public float fDrive;
        public float fDryMix;
        public float fWetMix;
        public float fFeedback;
        public float fVolume;
        public int lChannel;
    }

    public static class BASS_BFX_COMPRESSOR2 {
        public float fGain;
        public float fThreshold;
        public float fRatio;
        public float fAttack;
        public float fRelease;
        public int lChannel;
    }
}
