/*
 * Holds three optional parts of a week plan (two lists and a nullable slots value) and converts
 * them to and from a structured format through the nested $serializer. Decoding walks the element
 * indexes and records in a bit mask which fields appeared. It then passes that mask to the
 * four-argument constructor, which fills absent lists with PlanState.EMPTY and an absent slots
 * with null. Encoding works the other way and leaves out any field that still equals those
 * defaults, unless the encoder asks for every field.
 */
package com.prisalor.fuelplanner.plan;

import annotations.SynthesizedDeclaration;

import builtins.BuiltinSerializers;

import checks.Preconditions;

import encoding.CompositeEncoder;
import encoding.FuelStateHolder;

import errors.UnknownFieldException;

import java.util.List;

import jsonserial.FuelEntry;

import jsonstream.StreamingEncoder;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.b_2;

import q2.q_2;

import serializers.GeneratedSerializer;
import serializers.GeneratedSerializerHelper;
import serializers.IntSerializer;
import serializers.ListSerializer;
import serializers.PluginGeneratedSerialDescriptor;

import state.PlanState;

public final class WeekExtra {
    public static final Companion Companion = new Companion();
    /**
     * Indexed by element position. Slot 0 serializes powersW as a list of ints, and slot 1
     * serializes grams through q_2.a. Slot 2 is null because slots is handled with
     * FuelEntry.INSTANCE directly in deserialize, serialize and childSerializers.
     */
    public static final KSerializer[] $childSerializers = {(KSerializer)(new ListSerializer((KSerializer)IntSerializer.INSTANCE)), (KSerializer)(new ListSerializer((KSerializer)q_2.a)), (KSerializer)null};
    public final List powersW;
    public final List grams;
    public final b_2 slots;

    // Each bit of mask marks a field that was present in the input; missing ones take their defaults.
    public WeekExtra(final int mask, final List powersW, final List grams, final b_2 slots) {
        // The same PlanState.EMPTY reference is the default for both lists, and serialize compares
        // against it to decide whether to skip a list, so changing the default here needs the same
        // change there.
        final PlanState empty = PlanState.EMPTY;
        if ((mask & 0x1) == 0) {
            this.powersW = empty;
        } else {
            this.powersW = powersW;
        }
        if ((mask & 0x2) == 0) {
            this.grams = empty;
        } else {
            this.grams = grams;
        }
        // Bit 2 covers slots, and an explicit null in the input sets the bit as well, so the
        // stored value is null either way.
        if ((mask & 0x4) == 0) {
            this.slots = null;
        } else {
            this.slots = slots;
        }
    }

    @Override
    public final boolean equals(final Object o) {
        final WeekExtra weekExtra = this;
        final Object other = o;
        WeekExtra weekExtra2;
        if (weekExtra != other) {
            if (!(other instanceof WeekExtra)) {
                return false;
            }
            weekExtra2 = (WeekExtra)other;
            return Preconditions.areEqual((Object)weekExtra.powersW, (Object)weekExtra2.powersW) && Preconditions.areEqual((Object)weekExtra.grams, (Object)weekExtra2.grams) && Preconditions.areEqual((Object)weekExtra.slots, (Object)weekExtra2.slots);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier chain over the three fields. With powersW hashing to 1, grams to 2 and
        // slots null, the result is (1*31 + 2)*31 + 0 = 1023. A null slots adds 0, but both lists
        // are dereferenced, so a caller that sets a mask bit must not pass a null list for it.
        final int powersHash = powersW.hashCode() * 31;
        final int gramsHash = (grams.hashCode() + powersHash) * 31;
        final b_2 slots = this.slots;
        return gramsHash + (slots == null ? 0 : slots.hashCode());
    }

    @Override
    public final String toString() {
        return "WeekExtra(powersW=" + powersW + ", grams=" + grams + ", slots=" + slots + ")";
    }

    public static final class Companion
    {
        /**
         * Gives callers the single shared $serializer instance.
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
            // The type name, the count of 3 and the element order must match the indexes used in
            // deserialize and serialize. Each element is marked optional (true), so a missing
            // field is defaulted rather than rejected.
            final PluginGeneratedSerialDescriptor pluginDescriptor = new PluginGeneratedSerialDescriptor("com.prisalor.fuelplanner.plan.WeekExtra", (GeneratedSerializer)instance, 3);
            pluginDescriptor.addElement("powersW", true);
            pluginDescriptor.addElement("grams", true);
            pluginDescriptor.addElement("slots", true);
            descriptor = (SerialDescriptor)pluginDescriptor;
        }

        private $serializer() {
        }

        @Override
        public WeekExtra deserialize(final Decoder decoder) {
            // Reads elements in whatever order the decoder reports them, until it returns -1, and
            // any other index outside 0..2 raises UnknownFieldException. Each element read sets
            // its mask bit, and the previous value is passed in, so a repeated key hands the
            // decoder what was already read.
            final FuelStateHolder fuelStateHolder = decoder.beginStructure($serializer.INSTANCE.getDescriptor());
            final KSerializer[] childSerializers = WeekExtra.$childSerializers;
            List powersW = null;
            List grams = null;
            b_2 slots = null;
            int mask = 0;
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
                        powersW = (List)fuelStateHolder.decodeSerializableElement($serializer.INSTANCE.getDescriptor(), 0, childSerializers[0], (Object)powersW);
                        mask |= 0x1;
                        continue;
                    }
                    case 1: {
                        grams = (List)fuelStateHolder.decodeSerializableElement($serializer.INSTANCE.getDescriptor(), 1, childSerializers[1], (Object)grams);
                        mask |= 0x2;
                        continue;
                    }
                    case 2: {
                        // slots goes through the nullable decode path, so an explicit null is
                        // accepted and still sets bit 0x4.
                        slots = (b_2)fuelStateHolder.decodeNullableSerializableElement($serializer.INSTANCE.getDescriptor(), 2, FuelEntry.INSTANCE, (Object)slots);
                        mask |= 0x4;
                        continue;
                    }
                }
            }
            // The structure is closed before construction, so a failure while closing stops the
            // object from being built.
            fuelStateHolder.endStructure($serializer.INSTANCE.getDescriptor());
            return new WeekExtra(mask, powersW, grams, slots);
        }

        @Override
        public void serialize(final Encoder encoder, final Object o) {
            // Bridge for the untyped interface method; an argument that is not a WeekExtra fails
            // with ClassCastException.
            serialize(encoder, (WeekExtra)o);
        }

        @Override
        public KSerializer[] childSerializers() {
            final KSerializer[] childSerializers = WeekExtra.$childSerializers;
            // Slot 2 is wrapped as nullable here because the shared array leaves that slot null.
            return new KSerializer[] { childSerializers[0], childSerializers[1], BuiltinSerializers.nullable((KSerializer)FuelEntry.INSTANCE) };
        }

        @Override
        public SerialDescriptor getDescriptor() {
            return $serializer.descriptor;
        }

        // Fields still holding their defaults are written only when the format asks for defaults.
        public void serialize(final Encoder encoder, final WeekExtra weekExtra) {
            final CompositeEncoder compositeEncoder = encoder.beginStructure($serializer.INSTANCE.getDescriptor());
            final KSerializer[] childSerializers = WeekExtra.$childSerializers;
            // For the lists, the encoder is cast to StreamingEncoder on each call, so
            // beginStructure must return one. slots below goes through the CompositeEncoder
            // interface and needs no cast.
            if (compositeEncoder.p($serializer.INSTANCE.getDescriptor()) || !Preconditions.areEqual((Object)weekExtra.powersW, (Object)PlanState.EMPTY)) {
                ((StreamingEncoder)compositeEncoder).encodeSerializableElement($serializer.INSTANCE.getDescriptor(), 0, childSerializers[0], (Object)weekExtra.powersW);
            }
            if (compositeEncoder.p($serializer.INSTANCE.getDescriptor()) || !Preconditions.areEqual((Object)weekExtra.grams, (Object)PlanState.EMPTY)) {
                ((StreamingEncoder)compositeEncoder).encodeSerializableElement($serializer.INSTANCE.getDescriptor(), 1, childSerializers[1], (Object)weekExtra.grams);
            }
            // slots counts as default only when null, and an omitted slots decodes back to null,
            // so skipping it keeps the value.
            if (compositeEncoder.p($serializer.INSTANCE.getDescriptor()) || weekExtra.slots != null) {
                compositeEncoder.encodeNullableSerializableElement($serializer.INSTANCE.getDescriptor(), 2, FuelEntry.INSTANCE, (Object)weekExtra.slots);
            }
            compositeEncoder.endStructure($serializer.INSTANCE.getDescriptor());
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            // WeekExtra has no type parameters, so no serializers are needed for them.
            return GeneratedSerializerHelper.EMPTY_SERIALIZER_ARRAY;
        }
    }
}
