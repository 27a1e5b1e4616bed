/*
 * The per-animatable animation state that pose code reaches through its pose context: the bone
 * cache and a map of attachments where helpers keep their own per-animatable data.
 */
package mod.azure.azurelib.animation;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * One animatable's animation context.
 */
public final class AzAnimationContext {

	private final AzBoneCache boneCache;
	private final Map<Object, Object> attachments = new HashMap<>();

	/** A context posing through {@code boneCache}. */
	public AzAnimationContext(AzBoneCache boneCache) {
		this.boneCache = Objects.requireNonNull(boneCache, "boneCache");
	}

	/** Per-animatable data kept by helpers, each under a key of its own. */
	public Map<Object, Object> attachments() {
		return attachments;
	}

	/** The animatable's bone cache. */
	public AzBoneCache boneCache() {
		return boneCache;
	}
}
