// Stand-in for the ad SDK's custom platform names (com.adsmogo), which is not here.
package com.adsmogo.adapters;

public enum AdsMogoCustomEventPlatformEnum {
}
