/*
 * Holds a list of planned workouts together with the settings they were computed with, plus a
 * serializer for kotlinx.serialization formats. The serializer defines eight indexed elements in
 * field order. Decoding records each element it sees as a bit in a mask, and the constructor uses
 * that mask to require the first three fields and fill in defaults for the rest. Workouts are
 * encoded and decoded through a list serializer built from the WeekWorkout serializer. equals,
 * hashCode and toString cover all eight fields.
 */
package com.prisalor.fuelplanner.plan;

import hashing.HashCombiner;

import checks.Preconditions;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import errors.UnknownFieldException;

import composite.CompositeDecoder;
import composite.CompositeEncoder;

import generated.BooleanSerializer;
import generated.DoubleSerializer;
import generated.GeneratedSerializer;
import generated.GeneratedSerializerHelpers;
import generated.IntSerializer;
import generated.ListSerializer;
import generated.PluginGeneratedSerialDescriptor;
import generated.StringSerializer;

import runtime.DeprecatedApi;

import streaming.CompositeEncoderImpl;

/** A set of planned workouts together with the settings they were computed
 *  with: `ftp`, `category`, `maxChoPerHour`, `feedIntervalMin`, `roundingG`,
 *  `powerMode` and `adjust`. */
public final class WeekBundle {
    /**
     * The fields from ftp to workouts are required elements 0 to 2, using mask bits 1, 2 and 4.
     */
    public final int ftp;
    public final String category;
    public final List<WeekWorkout> workouts;
    /**
     * The fields from here down are optional elements 3 to 7, using mask bits 8 to 128.
     */
    public final double maxChoPerHour;
    public final double feedIntervalMin;
    public final int roundingG;
    public final String powerMode;
    /**
     * Defaults to true when absent, unlike the zero-valued defaults of the numeric options.
     */
    public final boolean adjust;

    public static final class Companion {
        /** Returns the generated serializer. */
        public final KSerializer serializer() { return $serializer.INSTANCE; }
    }

    /** Generated-style serializer. `maxChoPerHour`, `feedIntervalMin`, `roundingG`,
     *  `powerMode` and `adjust` are marked optional in the descriptor and are only
     *  written when they differ from their defaults or the format asks for defaults. */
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
            PluginGeneratedSerialDescriptor desc =
                new PluginGeneratedSerialDescriptor("com.example.fuelplanner.plan.WeekBundle", INSTANCE, 8);
            // Element indices follow the order of these calls. The boolean marks an element as
            // optional.
            desc.addElement("ftp", false);
            desc.addElement("category", false);
            desc.addElement("workouts", false);
            desc.addElement("maxChoPerHour", true);
            desc.addElement("feedIntervalMin", true);
            desc.addElement("roundingG", true);
            desc.addElement("powerMode", true);
            desc.addElement("adjust", true);
            descriptor = desc;
        }

        public final void serialize(Encoder encoder, WeekBundle value) {
            SerialDescriptor descriptor = $serializer.INSTANCE.getDescriptor();
            CompositeEncoder beginStructure = encoder.beginStructure(descriptor);
            CompositeEncoderImpl output = (CompositeEncoderImpl) beginStructure;
            // Indices 0 to 2 are always written, so every encoded bundle has the required fields.
            output.encodeIntElement(0, value.ftp, descriptor);
            output.encodeStringElement(descriptor, 1, value.category);
            // Workouts go through the nested list serializer in slot 2 rather than a primitive
            // encode call.
            output.encodeSerializableElement(descriptor, 2, serializers[2], value.workouts);
            if (output.shouldEncodeElementDefault(descriptor) || Double.compare(value.maxChoPerHour, 0.0d) != 0) {
                output.encodeDoubleElement(descriptor, 3, value.maxChoPerHour);
            }
            if (output.shouldEncodeElementDefault(descriptor) || Double.compare(value.feedIntervalMin, 0.0d) != 0) {
                output.encodeDoubleElement(descriptor, 4, value.feedIntervalMin);
            }
            // Left out when it equals the default of 5. For example, roundingG 10 is written and 5
            // is skipped unless the format asks for defaults.
            if (output.shouldEncodeElementDefault(descriptor) || value.roundingG != 5) {
                output.encodeIntElement(5, value.roundingG, descriptor);
            }
            // Skipped only when powerMode equals "np". Any other string, including null, is
            // written.
            if (output.shouldEncodeElementDefault(descriptor) || !Preconditions.equals(value.powerMode, "np")) {
                output.encodeStringElement(descriptor, 6, value.powerMode);
            }
            // Written only when adjust is false, because true is its default.
            if (output.shouldEncodeElementDefault(descriptor) || !value.adjust) {
                output.encodeBooleanElement(descriptor, 7, value.adjust);
            }
            beginStructure.endStructure(descriptor);
        }

        @Override
        public void serialize(Encoder encoder, Object o) {
            // Bridge for the untyped interface method. A non-WeekBundle argument fails with
            // ClassCastException here.
            serialize(encoder, (WeekBundle) o);
        }

        @Override
        public final WeekBundle deserialize(Decoder decoder) {
            SerialDescriptor descriptor = $serializer.INSTANCE.getDescriptor();
            CompositeDecoder beginStructure = decoder.beginStructure(descriptor);
            // Only slot 2 is non-null, holding the serializer for the workout list.
            KSerializer[] elementSerializers = serializers;
            boolean reading = true;
            int ftp = 0;
            int seen = 0;
            // These locals hold 0, false or null, but the constructor takes the real defaults (5,
            // "np", true) from the mask, not from these values.
            double maxChoPerHour = 0.0d;
            double feedIntervalMin = 0.0d;
            int roundingG = 0;
            String category = null;
            boolean adjust = false;
            List workouts = null;
            String powerMode = null;
            // The loop runs until the decoder returns -1, taking elements in any order. A repeated
            // element replaces the earlier value.
            while (reading) {
                int decodeElementIndex = beginStructure.decodeElementIndex(descriptor);
                switch (decodeElementIndex) {
                    case -1:
                        reading = false;
                        continue;
                    case 0:
                        ftp = beginStructure.decodeIntElement(descriptor, 0);
                        seen |= 1;
                        continue;
                    case 1:
                        category = beginStructure.decodeStringElement(descriptor, 1);
                        seen |= 2;
                        continue;
                    case 2:
                        // The list read so far is passed as the previous value for the nested
                        // decode.
                        workouts = (List) beginStructure.decodeSerializableElement(descriptor, 2, elementSerializers[2], workouts);
                        seen |= 4;
                        continue;
                    case 3:
                        maxChoPerHour = beginStructure.decodeDoubleElement(descriptor, 3);
                        seen |= 8;
                        continue;
                    case 4:
                        feedIntervalMin = beginStructure.decodeDoubleElement(descriptor, 4);
                        seen |= 16;
                        continue;
                    case 5:
                        roundingG = beginStructure.decodeIntElement(descriptor, 5);
                        seen |= 32;
                        continue;
                    case 6:
                        powerMode = beginStructure.decodeStringElement(descriptor, 6);
                        seen |= 64;
                        continue;
                    case 7:
                        adjust = beginStructure.decodeBooleanElement(descriptor, 7);
                        seen |= 128;
                        continue;
                    default:
                        // Any index outside 0 to 7 aborts the decode.
                        throw new UnknownFieldException(decodeElementIndex);
                }
            }
            beginStructure.endStructure(descriptor);
            // Example: a payload with only ftp, category and workouts gives seen 1 | 2 | 4 = 7,
            // which passes the required-field check.
            return new WeekBundle(seen, ftp, category, workouts, maxChoPerHour, feedIntervalMin, roundingG, powerMode, adjust);
        }

        private $serializer() {}

        @Override
        public final KSerializer[] childSerializers() {
            // Slot 2 is taken from the shared array so the same list serializer is used
            // everywhere.
            KSerializer[] elementSerializers = serializers;
            return new KSerializer[]{
                IntSerializer.INSTANCE, StringSerializer.INSTANCE, elementSerializers[2],
                DoubleSerializer.INSTANCE, DoubleSerializer.INSTANCE, IntSerializer.INSTANCE,
                StringSerializer.INSTANCE, BooleanSerializer.INSTANCE,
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
     * Indexed by element position. Only element 2 needs a serializer built here.
     */
    public static final KSerializer[] serializers = {null, null, new ListSerializer(WeekWorkout.$serializer.INSTANCE),
        null, null, null, null, null};

    public static final Companion Companion = new Companion();

    /** Constructor used by the serializer: bits of `seen1` flag the properties that
     *  were present. The first three are required; absent optional ones default to
     *  0.0, 0.0, 5, "np" and true. */
    public WeekBundle(int seen1, int ftp, String category, List<WeekWorkout> workouts,
                      double maxChoPerHour, double feedIntervalMin, int roundingG,
                      String powerMode, boolean adjust) {
        // 7 covers the three required bits. Example: a payload without category gives seen 5, and
        // 5 & 7 = 5 != 7, so construction fails.
        if ((seen1 & 7) != 7) {
            GeneratedSerializerHelpers.throwMissingFields(seen1, 7, $serializer.INSTANCE.getDescriptor());
            // The constructor cannot complete either way: the helper throws, or this throw raises
            // a NullPointerException.
            throw null;
        }
        this.ftp = ftp;
        this.category = category;
        this.workouts = workouts;
        this.maxChoPerHour = (seen1 & 8) == 0 ? 0.0d : maxChoPerHour;
        this.feedIntervalMin = (seen1 & 16) == 0 ? 0.0d : feedIntervalMin;
        // With bit 32 clear the passed roundingG is ignored. For example, the 0 that deserialize
        // holds for an absent field becomes 5.
        this.roundingG = (seen1 & 32) == 0 ? 5 : roundingG;
        this.powerMode = (seen1 & 64) == 0 ? "np" : powerMode;
        // The false held by deserialize for an absent adjust is replaced by true here, so omitting
        // the field is not the same as sending false.
        this.adjust = (seen1 & 128) == 0 ? true : adjust;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeekBundle)) return false;
        WeekBundle that = (WeekBundle) o;
        if (this.ftp != that.ftp) return false;
        if (!Preconditions.equals(this.category, that.category)) return false;
        if (!Preconditions.equals(this.workouts, that.workouts)) return false;
        // Double.compare makes NaN equal to NaN and -0.0 unequal to 0.0.
        if (Double.compare(this.maxChoPerHour, that.maxChoPerHour) != 0) return false;
        if (Double.compare(this.feedIntervalMin, that.feedIntervalMin) != 0) return false;
        if (this.roundingG != that.roundingG) return false;
        if (!Preconditions.equals(this.powerMode, that.powerMode)) return false;
        return this.adjust == that.adjust;
    }

    @Override
    public final int hashCode() {
        // ftp and category are folded first, then each later field in the same order equals uses,
        // with a multiply by 31 between steps.
        int result = HashCombiner.mixString(Integer.hashCode(this.ftp) * 31, 31, this.category);
        // workouts.hashCode() is called directly, without a null check.
        result = (this.workouts.hashCode() + result) * 31;
        result = HashCombiner.mixDouble(this.maxChoPerHour, result, 31);
        result = HashCombiner.mixDouble(this.feedIntervalMin, result, 31);
        result = HashCombiner.mixString(HashCombiner.mixInt(this.roundingG, result, 31), 31, this.powerMode);
        // adjust is added last with no further multiply.
        return Boolean.hashCode(this.adjust) + result;
    }

    @Override
    public final String toString() {
        // Lists every field by name in declaration order. Workouts are printed through the list's
        // toString.
        return "WeekBundle(ftp=" + this.ftp + ", category=" + this.category
            + ", workouts=" + this.workouts + ", maxChoPerHour=" + this.maxChoPerHour
            + ", feedIntervalMin=" + this.feedIntervalMin + ", roundingG=" + this.roundingG
            + ", powerMode=" + this.powerMode + ", adjust=" + this.adjust + ")";
    }
}
