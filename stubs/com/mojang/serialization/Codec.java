// Stand-in for DataFixerUpper's Codec: only the int codec and fieldOf, never run here.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<Integer> INT = new Codec<>() {};

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>();
    }
}
