package ads.pipeline;

import android.util.Pair;

import com.google.android.gms.internal.ads.gt1;
import com.google.android.gms.internal.ads.it1;
import com.google.android.gms.internal.ads.ws1;

import java.util.Map;

/**
 * Sends an event map holding the given action and extra parameters to the sink.
 * The map comes from the source if there is one, else from the sink.
 */
public final class ActionEventRunnable implements Runnable {
    public final gt1 sink;
    public final ws1 source;
    public final String action;
    public final Pair[] params;

    public ActionEventRunnable(gt1 sink, ws1 source,
                               String action, Pair[] params) {
        this.sink   = sink;
        this.source = source;
        this.action = action;
        this.params = params;
    }

    @Override
    public final void run() {
        it1 eventSink = this.sink;
        ws1 eventSource = this.source;
        String currentAction = this.action;
        Pair[] options = this.params;

        Map map;
        // Without a source the map comes from the sink itself, and either way it is filled and
        // handed back to that same sink.
        if (eventSource == null) {
            map = eventSink.c();
        } else {
            map = eventSource.a();
        }

        map.put("action", currentAction);
        // Pairs are put after the action, so a pair keyed "action" replaces it; both parts of each
        // pair must be Strings.
        for (Pair action : options) {
            map.put((String)action.first, (String)action.second);
        }

        eventSink.e(map);
    }
}
