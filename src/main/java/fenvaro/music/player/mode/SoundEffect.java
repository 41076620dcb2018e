package fenvaro.music.player.mode;

/**
 * A sound effect of the effect grid: 0 to 5 are the built-in effects, larger ids the user's own,
 * Integer.MAX_VALUE the "customize" effect and -1 the off cell.
 */
public class SoundEffect {

    private int effectId;
    private String name;

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
