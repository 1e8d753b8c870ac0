/*
 * Fluent builder: withConfig and withOptions return a builder, and build yields a SignalBundle.
 */
package ads.pipeline;

import com.google.android.gms.internal.ads.d71;

public interface RequestBuilder {

    RequestBuilder withConfig(d71 config);

    RequestBuilder withOptions(RequestOptions options);

    SignalBundle build();
}
