// Stand-in for Facebook Audience Network's AdError (not served here): a plain stand-in, a type only.
package com.facebook.ads;

public class AdError {
}
