/*
 * Describes one workout in a week plan: a title, an ISO date string, minute and gram totals, and a
 * list of WeekBlock entries, plus three optional fields. It converts to and from a structured
 * format through the nested $serializer. Decoding collects each element by index and sets one bit
 * per field, and the constructor rejects input missing any of the first five while defaulting the
 * optional ones to 0 or null. Encoding always writes the five required fields and skips optional
 * ones still at their defaults, unless the encoder asks for them. The optional extra nests a
 * WeekExtra through that type's own serializer.
 */
package com.prisalor.fuelplanner.plan;

import annotations.SynthesizedDeclaration;

import builtins.BuiltinSerializers;

import checks.Preconditions;

import encoding.CompositeEncoder;
import encoding.FuelStateHolder;

import errors.UnknownFieldException;

import hashing.HashUtils;

import java.util.List;

import jsonstream.StreamingEncoder;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import serializers.GeneratedSerializer;
import serializers.GeneratedSerializerHelper;
import serializers.IntSerializer;
import serializers.ListSerializer;
import serializers.PluginGeneratedSerialDescriptor;
import serializers.StringSerializer;

public final class WeekWorkout {
    public static final Companion Companion = new Companion();
    /**
     * Only slot 4 (blocks) needs a stored serializer, a list of WeekBlock. The other slots are
     * strings, ints or the nullable WeekExtra, which the methods below supply directly.
     */
    public static final KSerializer[] $childSerializers = {null, null, null, null, (KSerializer)(new ListSerializer((KSerializer)WeekBlock.$serializer.INSTANCE)), null, null, null};
    public final String title;
    public final String dateIso;
    public final int totalMinutes;
    public final int totalGrams;
    public final List<WeekBlock> blocks;
    public final int stepCount;
    public final int totalDurationS;
    public final WeekExtra extra;

    // The first five fields are required; the mask bits above them mark which optional fields were present.
    public WeekWorkout(final int mask, final String title, final String dateIso, final int totalMinutes, final int totalGrams, final List<WeekBlock> blocks, final int stepCount, final int totalDurationS, final WeekExtra extra) {
        // 0x1F covers bits 0 to 4, one per required field. Example: mask 0x9F has all five plus
        // extra, so stepCount and totalDurationS fall back to 0. Mask 0x0F lacks blocks, so it
        // goes to throwMissingFieldException with 31, the same required set written in decimal.
        if (0x1F != (mask & 0x1F)) {
            GeneratedSerializerHelper.throwMissingFieldException(mask, 31, $serializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.title = title;
        this.dateIso = dateIso;
        this.totalMinutes = totalMinutes;
        this.totalGrams = totalGrams;
        this.blocks = blocks;
        // Zero is the default for both int fields and is also the value serialize treats as
        // absent, so the two must change together.
        if ((mask & 0x20) != 0x0) {
            this.stepCount = stepCount;
        } else {
            this.stepCount = 0;
        }
        if ((mask & 0x40) != 0x0) {
            this.totalDurationS = totalDurationS;
        } else {
            this.totalDurationS = 0;
        }
        // An explicit null extra and a missing one both end as null.
        if ((mask & 0x80) != 0x0) {
            this.extra = extra;
        } else {
            this.extra = null;
        }
    }

    @Override
    public final boolean equals(final Object o) {
        final WeekWorkout weekWorkout = this;
        final Object other = o;
        WeekWorkout weekWorkout2;
        if (weekWorkout != other) {
            if (!(other instanceof WeekWorkout)) {
                return false;
            }
            weekWorkout2 = (WeekWorkout)other;
            // Ints compare by == and object fields through Preconditions.areEqual, in declaration
            // order, so every field, including blocks and extra, takes part.
            return Preconditions.areEqual((Object)weekWorkout.title, (Object)weekWorkout2.title) && Preconditions.areEqual((Object)weekWorkout.dateIso, (Object)weekWorkout2.dateIso) && weekWorkout.totalMinutes == weekWorkout2.totalMinutes && weekWorkout.totalGrams == weekWorkout2.totalGrams && Preconditions.areEqual((Object)weekWorkout.blocks, (Object)weekWorkout2.blocks) && weekWorkout.stepCount == weekWorkout2.stepCount && weekWorkout.totalDurationS == weekWorkout2.totalDurationS && Preconditions.areEqual((Object)weekWorkout.extra, (Object)weekWorkout2.extra);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in declaration order with multiplier 31, each step feeding the
        // previous result into the next HashUtils call. blocks is mixed in inline, as in
        // WeekExtra, and a null extra adds 0. title, dateIso and blocks are dereferenced, so they
        // must be non-null.
        final int titleDateHash = HashUtils.combineString(title.hashCode() * 31, 31, dateIso);
        final int minutesHash = HashUtils.combineInt(totalMinutes, titleDateHash, 31);
        final int gramsHash = HashUtils.combineInt(totalGrams, minutesHash, 31);
        final int blocksHash = (blocks.hashCode() + gramsHash) * 31;
        final int stepsHash = HashUtils.combineInt(this.stepCount, blocksHash, 31);
        final int durationHash = HashUtils.combineInt(totalDurationS, stepsHash, 31);
        final WeekExtra extra = this.extra;
        return durationHash + (extra == null ? 0 : extra.hashCode());
    }

    @Override
    public final String toString() {
        return "WeekWorkout(title=" + title + ", dateIso=" + dateIso + ", totalMinutes=" + totalMinutes + ", totalGrams=" + totalGrams + ", blocks="
                + blocks + ", stepCount=" + stepCount + ", totalDurationS=" + totalDurationS + ", extra=" + extra + ")";
    }

    public static final class Companion
    {
        /**
         * Returns the shared $serializer instance for this type.
         */
        public final KSerializer serializer() {
            return (KSerializer)$serializer.INSTANCE;
        }
    }

    @SynthesizedDeclaration
    public static final class $serializer implements GeneratedSerializer
    {
        public static final $serializer INSTANCE;
        public static final int $stable;
        private static final SerialDescriptor descriptor;

        static {
            final $serializer instance = new $serializer();
            INSTANCE = instance;
            $stable = 8;
            // Eight elements in the order of the constructor parameters. The first five are
            // flagged non-optional (false), matching the 0x1F check in the constructor.
            final PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.prisalor.fuelplanner.plan.WeekWorkout", (GeneratedSerializer)instance, 8);
            pluginDescriptor.addElement("title", false);
            pluginDescriptor.addElement("dateIso", false);
            pluginDescriptor.addElement("totalMinutes", false);
            pluginDescriptor.addElement("totalGrams", false);
            pluginDescriptor.addElement("blocks", false);
            pluginDescriptor.addElement("stepCount", true);
            pluginDescriptor.addElement("totalDurationS", true);
            pluginDescriptor.addElement("extra", true);
            descriptor = (SerialDescriptor)pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public WeekWorkout deserialize(final Decoder decoder) {
            // Loops until decodeElementIndex returns -1, and indexes outside 0..7 throw
            // UnknownFieldException. The int locals start at 0, so a missing required int is
            // caught by the mask check in the constructor, not by its value. Example: input with
            // the five required fields plus stepCount gives mask 0x3F, and extra stays null.
            final FuelStateHolder fuelStateHolder = decoder.beginStructure($serializer.INSTANCE.getDescriptor());
            final KSerializer[] childSerializers = WeekWorkout.$childSerializers;
            String title = null;
            String dateIso = null;
            List blocks = null;
            WeekExtra weekExtra = null;
            int mask = 0;
            int totalMinutes = 0;
            int totalGrams = 0;
            int stepCount = 0;
            int totalDurationS = 0;
            boolean done = false;
            while (!done) {
                final int index = fuelStateHolder.decodeElementIndex($serializer.INSTANCE.getDescriptor());
                switch (index) {
                    default: {
                        throw new UnknownFieldException(index);
                    }
                    case -1: {
                        done = true;
                        continue;
                    }
                    case 0: {
                        title = fuelStateHolder.decodeStringElement($serializer.INSTANCE.getDescriptor(), 0);
                        mask |= 0x1;
                        continue;
                    }
                    case 1: {
                        dateIso = fuelStateHolder.decodeStringElement($serializer.INSTANCE.getDescriptor(), 1);
                        mask |= 0x2;
                        continue;
                    }
                    case 2: {
                        totalMinutes = fuelStateHolder.decodeIntElement($serializer.INSTANCE.getDescriptor(), 2);
                        mask |= 0x4;
                        continue;
                    }
                    case 3: {
                        totalGrams = fuelStateHolder.decodeIntElement($serializer.INSTANCE.getDescriptor(), 3);
                        mask |= 0x8;
                        continue;
                    }
                    case 4: {
                        // The previously decoded list is passed back in, so a repeated blocks key
                        // hands the decoder the earlier value.
                        blocks = (List)fuelStateHolder.decodeSerializableElement($serializer.INSTANCE.getDescriptor(), 4, childSerializers[4], (Object)blocks);
                        mask |= 0x10;
                        continue;
                    }
                    case 5: {
                        stepCount = fuelStateHolder.decodeIntElement($serializer.INSTANCE.getDescriptor(), 5);
                        mask |= 0x20;
                        continue;
                    }
                    case 6: {
                        totalDurationS = fuelStateHolder.decodeIntElement($serializer.INSTANCE.getDescriptor(), 6);
                        mask |= 0x40;
                        continue;
                    }
                    case 7: {
                        // extra is read with WeekExtra's own serializer through the nullable path,
                        // so an explicit null sets bit 0x80 and leaves extra null.
                        weekExtra = (WeekExtra)fuelStateHolder.decodeNullableSerializableElement($serializer.INSTANCE.getDescriptor(), 7, WeekExtra.$serializer.INSTANCE, (Object)weekExtra);
                        mask |= 0x80;
                        continue;
                    }
                }
            }
            fuelStateHolder.endStructure($serializer.INSTANCE.getDescriptor());
            // The list's element type comes from childSerializers[4], the WeekBlock list
            // serializer, which is what makes this cast hold.
            return new WeekWorkout(mask, title, dateIso, totalMinutes, totalGrams, (List<WeekBlock>)blocks, stepCount, totalDurationS, weekExtra);
        }

        @Override
        public void serialize(final Encoder encoder, final Object o) {
            // Bridge for the untyped interface method; an argument that is not a WeekWorkout fails
            // with ClassCastException.
            serialize(encoder, (WeekWorkout)o);
        }

        @Override
        public KSerializer[] childSerializers() {
            final KSerializer[] childSerializers = WeekWorkout.$childSerializers;
            final StringSerializer stringSerializer = StringSerializer.INSTANCE;
            // The order must match the descriptor: two strings, two ints, the WeekBlock list, two
            // ints, then the nullable WeekExtra.
            return new KSerializer[] { (KSerializer)stringSerializer, (KSerializer)stringSerializer, (KSerializer)IntSerializer.INSTANCE, (KSerializer)IntSerializer.INSTANCE, childSerializers[4], (KSerializer)IntSerializer.INSTANCE, (KSerializer)IntSerializer.INSTANCE, BuiltinSerializers.nullable((KSerializer)WeekExtra.$serializer.INSTANCE) };
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $serializer.descriptor;
        }

        // Optional fields still holding their defaults are written only when the format asks for defaults.
        public void serialize(final Encoder encoder, final WeekWorkout weekWorkout) {
            // The encoder is cast to StreamingEncoder once and reused for every field, so
            // beginStructure must return a StreamingEncoder or the method fails with
            // ClassCastException.
            final SerialDescriptor serialDescriptor = $serializer.descriptor;
            final CompositeEncoder compositeEncoder = encoder.beginStructure(serialDescriptor);
            final StreamingEncoder streamingEncoder = (StreamingEncoder)compositeEncoder;
            // The five required fields are written unconditionally, in index order 0 to 4.
            // encodeIntElement takes the index first and the descriptor last, unlike
            // encodeStringElement.
            streamingEncoder.encodeStringElement(serialDescriptor, 0, weekWorkout.title);
            streamingEncoder.encodeStringElement(serialDescriptor, 1, weekWorkout.dateIso);
            streamingEncoder.encodeIntElement(2, weekWorkout.totalMinutes, serialDescriptor);
            streamingEncoder.encodeIntElement(3, weekWorkout.totalGrams, serialDescriptor);
            streamingEncoder.encodeSerializableElement(serialDescriptor, 4, WeekWorkout.$childSerializers[4], (Object)weekWorkout.blocks);
            // A stepCount or totalDurationS of exactly 0 is left out by default, and decoding an
            // absent field gives 0 back, so the round trip keeps the value.
            if (streamingEncoder.p(serialDescriptor) || weekWorkout.stepCount != 0) {
                streamingEncoder.encodeIntElement(5, weekWorkout.stepCount, serialDescriptor);
            }
            if (streamingEncoder.p(serialDescriptor) || weekWorkout.totalDurationS != 0) {
                streamingEncoder.encodeIntElement(6, weekWorkout.totalDurationS, serialDescriptor);
            }
            // extra is skipped when null; when present, WeekExtra's serializer in turn leaves out
            // its own default fields.
            if (streamingEncoder.p(serialDescriptor) || weekWorkout.extra != null) {
                streamingEncoder.encodeNullableSerializableElement(serialDescriptor, 7, WeekExtra.$serializer.INSTANCE, (Object)weekWorkout.extra);
            }
            // Closes the structure through the CompositeEncoder reference, which is the same
            // object as streamingEncoder.
            compositeEncoder.endStructure(serialDescriptor);
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // WeekWorkout has no type parameters, so an empty array is returned.
            return GeneratedSerializerHelper.EMPTY_SERIALIZER_ARRAY;
        }
    }
}
