// Stand-in for the Facebook Audience Network SDK's Ad: a marker for anything that can be loaded as an ad.
package com.facebook.ads;

public interface Ad {
}
