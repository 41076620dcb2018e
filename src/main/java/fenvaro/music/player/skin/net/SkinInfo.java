package fenvaro.music.player.skin.net;

import java.util.List;

/**
 * The skin server's list: the version of the skin collection, a whole number that grows when
 * skins are added or updated, and the skins it offers.
 */
public class SkinInfo {

    private String version;
    private List<MySkinEntity> skins;

    public String getVersion() {
        return version;
    }

    public List<MySkinEntity> getSkins() {
        return skins;
    }
}
