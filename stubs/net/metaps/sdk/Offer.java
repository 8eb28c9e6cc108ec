// Stand-in for the offer-wall SDK's offer (an ad SDK, not rebuilt here): the app reads nothing from it.
package net.metaps.sdk;

public class Offer {
}
