package net.fenvaro.android.xmlparser.update;

import androidx.annotation.Keep;

/**
 * The update list that UpdateAsyncTask parses; ERROR_RESULT stands for a failed fetch.
 */
@Keep
public class UpdateResult {

    public static final UpdateResult ERROR_RESULT = new UpdateResult();
}
