// Stand-in for the maker's SDK (see in.co.cc.nsdk.NAZARASDK): holds the spot-check settings that
// the maker's server would send, at their defaults: spot index logging on, the overlay off.
package in.co.cc.nsdk.modules.spot_check;

import android.graphics.Color;

public class SpotCheckManager {

    private static SpotCheckManager sInstance;
    private final boolean spotIndexLog = true;
    private boolean enable;

    public static synchronized SpotCheckManager getInstance() {
        if (sInstance == null) {
            sInstance = new SpotCheckManager();
        }
        return sInstance;
    }

    public boolean isSpotIndexLog() {
        return spotIndexLog;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getBgColor() {
        return Color.argb(160, 0, 0, 0);
    }

    public int getTextColor() {
        return Color.WHITE;
    }

    public float getTextSize() {
        return 12f;
    }

    public int getLines() {
        return 6;
    }
}
