/*
 * Ordinals match R.integer.movement values, so reordering constants changes configured movements.
 */
package com.cylatra.actor;

/**
 * Movement types in the order that R.integer.movement indexes.
 */
public enum ActorType {
	DIAGONAL_BOX,
	DIAGONAL_FALL,
	RANDOM_WALK_BOX,
	CRAWLING_LEFTRIGHT,
	STILL
}
