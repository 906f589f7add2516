package com.vungle.publisher;

/**
 * Holds the class that the generated factory ll makes and members-injects.
 */
class lj {

    static class a_2 {
    }
}
