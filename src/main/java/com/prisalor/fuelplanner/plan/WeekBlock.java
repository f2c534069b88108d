/*
 * Holds one fuel-plan block and a serializer that maps it to and from a kotlinx.serialization
 * format. Both directions go through a descriptor with nine indexed elements, where indices 0 to 8
 * follow the field order. Decoding reads the elements in any order and sets one bit per element
 * index in a seen mask. The constructor then uses that mask to reject payloads missing a required
 * field and to replace absent optional fields with defaults. equals, hashCode and toString cover
 * all nine fields in the same order.
 */
package com.prisalor.fuelplanner.plan;

import hashing.HashCombiner;

import checks.Preconditions;

import builtins.NullableSerializers;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import errors.UnknownFieldException;

import composite.CompositeDecoder;
import composite.CompositeEncoder;

import generated.DoubleSerializer;
import generated.GeneratedSerializer;
import generated.GeneratedSerializerHelpers;
import generated.IntSerializer;
import generated.ListSerializer;
import generated.PluginGeneratedSerialDescriptor;
import generated.StringSerializer;

import runtime.DeprecatedApi;

import streaming.CompositeEncoderImpl;

/** One block of a workout's fuel plan. `minutes`, `capG`, `levels` and
 *  `plannedPowerW` are optional; they default to 0 (and `levels` to null)
 *  when a payload omits them. */
public final class WeekBlock {
    /**
     * Required element 0, bit 1 of the seen mask.
     */
    public final int startSec;
    public final double grams;
    public final String fuel;
    public final int watts;
    public final int intensityPct;
    /**
     * The fields from here down are optional elements 5 to 8, using mask bits 32, 64, 128 and 256.
     */
    public final double minutes;
    public final double capG;
    /**
     * Null both when the payload omits it and when it sends an explicit null, since element 7 is
     * decoded as a nullable list.
     */
    public final List<Double> levels;
    public final double plannedPowerW;

    /**
     * Static accessor for the serializer, reached through the Companion field.
     */
    public static final class Companion {
        /** Returns the generated serializer. */
        public final KSerializer serializer() { return $serializer.INSTANCE; }
    }

    /** Generated-style serializer. The last four properties are marked optional in
     *  the descriptor and are only written when they differ from their defaults
     *  or the format asks for defaults. */
    @DeprecatedApi
    public static final class $serializer implements GeneratedSerializer {
        /**
         * Created before the static block runs, so the descriptor built there can be given this
         * instance.
         */
        public static final $serializer INSTANCE = new $serializer();
        public static final int $stable;

        private static final SerialDescriptor descriptor;

        static {
            $stable = 8;
            // The count 9 must match the number of addElement calls below and the length of the
            // serializers array.
            PluginGeneratedSerialDescriptor desc =
                new PluginGeneratedSerialDescriptor("com.example.fuelplanner.plan.WeekBlock", INSTANCE, 9);
            // Element indices follow the order of these calls, and serialize and deserialize use
            // the same indices. The boolean marks an element as optional.
            desc.addElement("startSec", false);
            desc.addElement("grams", false);
            desc.addElement("fuel", false);
            desc.addElement("watts", false);
            desc.addElement("intensityPct", false);
            desc.addElement("minutes", true);
            desc.addElement("capG", true);
            desc.addElement("levels", true);
            desc.addElement("plannedPowerW", true);
            descriptor = desc;
        }

        /**
         * Indices 0 to 4 are written on every call, so every encoded block has the required
         * fields.
         */
        public final void serialize(Encoder encoder, WeekBlock value) {
            SerialDescriptor descriptor = $serializer.INSTANCE.getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
            // The encoder that beginStructure returns is cast to CompositeEncoderImpl so it can be
            // queried with shouldEncodeElementDefault.
            CompositeEncoderImpl output = (CompositeEncoderImpl) beginStructure;
            output.encodeIntElement(0, value.startSec, descriptor);
            output.encodeDoubleElement(descriptor, 1, value.grams);
            output.encodeStringElement(descriptor, 2, value.fuel);
            output.encodeIntElement(3, value.watts, descriptor);
            output.encodeIntElement(4, value.intensityPct, descriptor);
            // Double.compare treats -0.0 as different from 0.0, so a minutes value of -0.0 is
            // still written. A value of exactly 0.0 is left out unless the format asks for
            // defaults.
            if (output.shouldEncodeElementDefault(descriptor) || Double.compare(value.minutes, 0.0d) != 0) {
                output.encodeDoubleElement(descriptor, 5, value.minutes);
            }
            if (output.shouldEncodeElementDefault(descriptor) || Double.compare(value.capG, 0.0d) != 0) {
                output.encodeDoubleElement(descriptor, 6, value.capG);
            }
            // Written when levels is non-null. An explicit null is written only when the format
            // asks for defaults.
            if (output.shouldEncodeElementDefault(descriptor) || value.levels != null) {
                output.encodeNullableSerializableElement(descriptor, 7, serializers[7], value.levels);
            }
            if (output.shouldEncodeElementDefault(descriptor) || Double.compare(value.plannedPowerW, 0.0d) != 0) {
                output.encodeDoubleElement(descriptor, 8, value.plannedPowerW);
            }
            // Closed through beginStructure, the same object the cast view above refers to.
            beginStructure.endStructure(descriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Bridge for the untyped interface method. A non-WeekBlock argument fails with
            // ClassCastException here.
            serialize(encoder, (WeekBlock) o);
        }

        @Override
        public final WeekBlock deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.INSTANCE.getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            // Only slot 7 is non-null, since levels is the only element that needs a nested
            // serializer.
            KSerializer[] elementSerializers = serializers;
            boolean reading = true;
            // These locals start at 0, 0.0 or null, but the constructor takes the real defaults
            // from the mask and not from these values.
            int startSec = 0;
            int seen = 0;
            int watts = 0;
            int intensityPct = 0;
            double grams = 0.0d;
            double minutes = 0.0d;
            double capG = 0.0d;
            double plannedPowerW = 0.0d;
            List levels = null;
            String fuel = null;
            // The loop runs until the decoder returns -1. Elements may come in any order, and a
            // repeated element overwrites the earlier value.
            while (reading) {
                int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
                switch (decodeElementIndex) {
                    case -1:
                        reading = false;
                        continue;
                    case 0:
                        startSec = beginStructure.decodeIntElement(descriptor, 0);
                        // Each case sets bit 1 shifted left by its element index. For example,
                        // index 4 sets 16.
                        seen |= 1;
                        continue;
                    case 1:
                        grams = beginStructure.decodeDoubleElement(descriptor, 1);
                        seen |= 2;
                        continue;
                    case 2:
                        fuel = beginStructure.decodeStringElement(descriptor, 2);
                        seen |= 4;
                        continue;
                    case 3:
                        watts = beginStructure.decodeIntElement(descriptor, 3);
                        seen |= 8;
                        continue;
                    case 4:
                        intensityPct = beginStructure.decodeIntElement(descriptor, 4);
                        seen |= 16;
                        continue;
                    case 5:
                        minutes = beginStructure.decodeDoubleElement(descriptor, 5);
                        seen |= 32;
                        continue;
                    case 6:
                        capG = beginStructure.decodeDoubleElement(descriptor, 6);
                        seen |= 64;
                        continue;
                    case 7:
                        // The current levels value is passed as the previous value, so a repeated
                        // element is decoded with the earlier list available.
                        levels = (List) beginStructure.decodeNullableSerializableElement(descriptor, 7, elementSerializers[7], levels);
                        seen |= 128;
                        continue;
                    case 8:
                        plannedPowerW = beginStructure.decodeDoubleElement(descriptor, 8);
                        seen |= 256;
                        continue;
                    default:
                        // Any index outside 0 to 8 aborts the decode instead of skipping the
                        // element.
                        throw new UnknownFieldException(decodeElementIndex);
                }
            }
            beginStructure.endStructure(descriptor);
            // seen goes in as seen1. Example: a payload with all five required fields and capG
            // gives 31 | 64 = 95.
            return new WeekBlock(seen, startSec, grams, fuel, watts, intensityPct, minutes, capG, levels, plannedPowerW);
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            // The serializer in slot 7 is wrapped as nullable here, which matches the nullable
            // decode and encode of levels.
            KSerializer[] elementSerializers = serializers;
            return new KSerializer[]{
                IntSerializer.INSTANCE, DoubleSerializer.INSTANCE, StringSerializer.INSTANCE,
                IntSerializer.INSTANCE, IntSerializer.INSTANCE,
                DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE,
                NullableSerializers.nullable(elementSerializers[7]),
                DoubleSerializer.INSTANCE,
            };
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializerHelpers.EMPTY;
        }
    }

    /**
     * Indexed by element position. Only element 7 uses a non-primitive serializer, a list of
     * doubles.
     */
    public static final KSerializer[] serializers = {null, null, null, null, null, null, null,
        new ListSerializer(DoubleSerializer.INSTANCE), null};

    public static final Companion Companion = new Companion();

    /** Constructor used by the serializer: bits of `seen1` flag the properties that
     *  were present. The first five are required; absent optional ones take their
     *  defaults. */
    public WeekBlock(int seen1, int startSec, double grams, String fuel, int watts, int intensityPct,
                     double minutes, double capG, List<Double> levels, double plannedPowerW) {
        // 31 covers bits 1 to 16, the five required elements. Example: a payload without
        // intensityPct gives seen 15, and 15 & 31 = 15 != 31, so construction fails.
        if ((seen1 & 31) != 31) {
            GeneratedSerializerHelpers.throwMissingFields(seen1, 31, $serializer.INSTANCE.getDescriptor());
            // The constructor cannot complete either way: the helper throws, or this throw raises
            // a NullPointerException.
            throw null;
        }
        this.startSec = startSec;
        this.grams = grams;
        this.fuel = fuel;
        this.watts = watts;
        this.intensityPct = intensityPct;
        // A value passed for an absent optional field is discarded. With bit 32 clear, minutes
        // becomes 0.0 whatever was given.
        this.minutes = (seen1 & 32) == 0 ? 0.0d : minutes;
        this.capG = (seen1 & 64) == 0 ? 0.0d : capG;
        this.levels = (seen1 & 128) == 0 ? null : levels;
        this.plannedPowerW = (seen1 & 256) == 0 ? 0.0d : plannedPowerW;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeekBlock)) return false;
        WeekBlock that = (WeekBlock) o;
        if (this.startSec != that.startSec) return false;
        // Double.compare makes NaN equal to NaN and -0.0 unequal to 0.0, unlike ==.
        if (Double.compare(this.grams, that.grams) != 0) return false;
        if (!Preconditions.equals(this.fuel, that.fuel)) return false;
        if (this.watts != that.watts) return false;
        if (this.intensityPct != that.intensityPct) return false;
        if (Double.compare(this.minutes, that.minutes) != 0) return false;
        if (Double.compare(this.capG, that.capG) != 0) return false;
        // Null-aware comparison, so two null level lists are equal.
        if (!Preconditions.equals(this.levels, that.levels)) return false;
        return Double.compare(this.plannedPowerW, that.plannedPowerW) == 0;
    }

    @Override
    public final int hashCode() {
        // Fields are folded into a running value, multiplied by 31, in the same order equals
        // compares them.
        int result = Integer.hashCode(this.startSec) * 31;
        result = HashCombiner.mixString(HashCombiner.mixDouble(this.grams, result, 31), 31, this.fuel);
        result = HashCombiner.mixInt(this.watts, result, 31);
        result = HashCombiner.mixInt(this.intensityPct, result, 31);
        result = HashCombiner.mixDouble(this.minutes, result, 31);
        result = HashCombiner.mixDouble(this.capG, result, 31);
        // A null levels list adds 0 before the next multiply.
        result = (result + (this.levels == null ? 0 : this.levels.hashCode())) * 31;
        return Double.hashCode(this.plannedPowerW) + result;
    }

    @Override
    public final String toString() {
        // Lists every field by name in declaration order, with levels printed through the list's
        // own toString or as null.
        return "WeekBlock(startSec=" + this.startSec + ", grams=" + this.grams
            + ", fuel=" + this.fuel + ", watts=" + this.watts
            + ", intensityPct=" + this.intensityPct + ", minutes=" + this.minutes
            + ", capG=" + this.capG + ", levels=" + this.levels
            + ", plannedPowerW=" + this.plannedPowerW + ")";
    }
}
