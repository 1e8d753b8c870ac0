/*
 * Abstract holder with two accessors, returning ra3 metadata and a ws1 signal.
 */
package ads.pipeline;

import com.google.android.gms.internal.ads.ra3;
import com.google.android.gms.internal.ads.ws1;

public abstract class SignalBundle {

    /**
     * @see ra3
     */
    public abstract ra3 getMetadata();

    /**
     * @see ws1
     */
    public abstract ws1 getSignal();
}
