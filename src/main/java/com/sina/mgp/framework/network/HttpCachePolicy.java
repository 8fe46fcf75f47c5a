package com.sina.mgp.framework.network;

/**
 * How a request uses the response cache of CacheManager.
 */
public enum HttpCachePolicy {
	/** Always asks the server and keeps nothing. */
	Cache_Policy_NeverUseCache,
	/** Asks the server and keeps each answer; a failed request is answered from the cache. */
	Cache_Policy_UseCacheWhenFailed
}
