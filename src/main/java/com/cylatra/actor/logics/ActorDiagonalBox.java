/*
 * Only passes its dimensions to ActorDefinition and declares no members of its own.
 */
package com.cylatra.actor.logics;

import com.cylatra.actor.ActorDefinition;

/**
 * Actor that moves diagonally and bounces off the edges of the box.
 */
public class ActorDiagonalBox extends ActorDefinition {

	public ActorDiagonalBox(ActorDimensions dimensions) {
		super(dimensions);
	}

}
