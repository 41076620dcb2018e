package fenvaro.music.player.mode;

/**
 * An entry of the options panel: its index in R.array.option and its title.
 */
public class OptionItem {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
