// Stand-in for the offer-wall SDK's reward receiver (an ad SDK, not rebuilt here).
package net.metaps.sdk;

public interface Receiver {
    boolean retrieve(int currencyAmount, Offer offer);

    boolean finalizeOnError(Offer offer);
}
