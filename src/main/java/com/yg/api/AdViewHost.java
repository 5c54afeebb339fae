package com.yg.api;

/** The view host the game may hand to the ad module. */
public interface AdViewHost {
}
