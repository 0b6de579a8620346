// Stand-in for Facebook Audience Network's Ad (not served here): a plain stand-in, a type only.
package com.facebook.ads;

public interface Ad {
}
