package fenvaro.music.player.skin.net;

/**
 * One skin of the skin server: its 1-based id, name, layout type ("1" or "3", see SkinManager),
 * version, the zip that holds it, its preview image and the download size shown to the user. The
 * skin list and each skin zip's skin.json hold these fields under the same names.
 */
public class MySkinEntity {

    private int id;
    private String name;
    private String type;
    private String version;
    private String zipUrl;
    private String previewUrl;
    private String size;

    public MySkinEntity(int id, String name, String type, String version, String zipUrl,
                        String previewUrl, String size) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.version = version;
        this.zipUrl = zipUrl;
        this.previewUrl = previewUrl;
        this.size = size;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getSize() {
        return size;
    }
}
