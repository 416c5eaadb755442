package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

/**
 * A weight reading of a person. Only carried as the element type of JaxWeightHistory, so it has no
 * members yet.
 */
public class WeightHistory implements Serializable {
}
