package ads.pipeline;

import com.google.android.gms.internal.ads.cv3;
import com.google.android.gms.internal.ads.gt1;
import com.google.android.gms.internal.ads.qv3;

/**
 * Supplies a {@link WrappedSignal} around the value of the wrapped provider.
 */
public final class CastingSupplier implements cv3 {

    private final qv3 provider;

    public CastingSupplier(qv3 provider) {
        this.provider = provider;
    }

    /**
     * @return a new {@link WrappedSignal} around the value of the {@link #provider}
     */
    @Override
    public Object z() {
        // The cast throws ClassCastException when the provider's value is not a gt1; a null value
        // passes the cast unchanged.
        gt1 castedProvider = (gt1) provider.z();
        return new WrappedSignal(castedProvider);
    }
}
