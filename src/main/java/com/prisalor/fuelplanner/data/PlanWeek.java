/*
 * Wraps the list of saved plan snapshots in one serializable value, with kotlinx.serialization
 * support through the nested $serializer. Its single element, plans, is optional. Encoding leaves
 * it out when the list is empty unless the format asks for defaults, and decoding without it
 * yields an empty list. Each snapshot in the list is handled by PlanSnapshot's own serializer
 * inside a list serializer.
 */
package com.prisalor.fuelplanner.data;


import kotlin.collections.EmptyList;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;


public final class PlanWeek {
   public static final PlanWeek.Companion Companion = new PlanWeek.Companion();
   public final List<PlanSnapshot> plans;
   public static final KSerializer[] serializers;

   static {
      // Element 0's list serializer, built once and shared by childSerializers, deserialize and
      // serialize. It delegates each item to PlanSnapshot's serializer.
      serializers = new KSerializer[]{new ArrayListSerializer(PlanSnapshot.Companion.serializer())};
   }

   // Used by the generated serializer; bit 0 of seen marks that plans was present.
   public PlanWeek(int seen, List plans) {
      // Bit 0 clear means plans was absent from the input, so the null passed by deserialize is
      // replaced by the shared empty list.
      if((seen & 1) == 0) {
         this.plans = EmptyList.INSTANCE;
      } else {
         this.plans = plans;
      }
   }

   /**
    * Starts with the same empty default the decoder uses, so it serializes to a structure with no
    * elements unless defaults are encoded.
    */
   public PlanWeek() {
      this(EmptyList.INSTANCE);
   }

   public PlanWeek(List<PlanSnapshot> plans) {
      // Null is rejected, and the list is kept as the given reference.
      Intrinsics.checkNotNullParameter(plans, "plans");
      this.plans = plans;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else {
         // Two weeks are equal when their lists hold equal snapshots in the same order. hashCode
         // uses the list's own hash, which keeps the two consistent.
         return other instanceof PlanWeek?Intrinsics.areEqual(this.plans, ((PlanWeek)other).plans):false;
      }
   }

   @Override
   public final int hashCode() {
      return this.plans.hashCode();
   }

   @Override
   public final String toString() {
      return new StringBuilder("PlanWeek(plans=").append(this.plans).append(')').toString();
   }

   public static final class $serializer implements GeneratedSerializer {
      public static final int $stable = 8;
      public static final $serializer INSTANCE;
      private static final SerialDescriptor descriptor;

      static {
         $serializer instance = new $serializer();
         INSTANCE = instance;
         PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("com.prisalor.fuelplanner.data.PlanWeek", instance, 1);
         // The true flag makes plans optional, which is why a missing element decodes to an empty
         // list instead of failing.
         generated.addElement("plans", true);
         descriptor = generated;
      }

      private $serializer() {
      }

      @Override
      public final KSerializer[] childSerializers() {
         return new KSerializer[]{PlanWeek.serializers[0]};
      }

      @Override
      public final PlanWeek deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         SerialDescriptor descriptor = $serializer.descriptor;
         CompositeDecoder input = decoder.beginStructure(descriptor);
         KSerializer[] serializers = PlanWeek.serializers;
         List plans = null;
         boolean reading = true;
         int seen = 0;

         while(reading) {
            int index = input.decodeElementIndex(descriptor);
            // -1 ends the loop, 0 is the only valid index, and any other index is rejected.
            if(index != -1) {
               if(index != 0) {
                  throw new UnknownFieldException(index);
               }

               plans = (List)input.decodeSerializableElement(descriptor, 0, serializers[0], plans);
               // Assigning 1 instead of OR-ing is enough with a single element. If plans repeats,
               // the later list is kept.
               seen = 1;
            } else {
               reading = false;
            }
         }

         input.endStructure(descriptor);
         return new PlanWeek(seen, plans);
      }

      @Override
      public final SerialDescriptor getDescriptor() {
         return descriptor;
      }

      public final void serialize(Encoder encoder, PlanWeek value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         SerialDescriptor descriptor = $serializer.descriptor;
         CompositeEncoder output = encoder.beginStructure(descriptor);
         Companion companion = PlanWeek.Companion;
         boolean encodeDefaults = output.shouldEncodeElementDefault(descriptor, 0);
         List plans = value.plans;
         // areEqual uses the list's own equals, so any empty list is skipped, not only the shared
         // one.
         if(encodeDefaults || !Intrinsics.areEqual(plans, EmptyList.INSTANCE)) {
            KSerializer plansSerializer = PlanWeek.serializers[0];
            output.encodeSerializableElement(descriptor, 0, plansSerializer, plans);
         }
         output.endStructure(descriptor);
      }

      @Override
      public void serialize(Encoder encoder, Object value) {
         // Untyped entry point; the cast makes a value of another class fail with
         // ClassCastException.
         serialize(encoder, (PlanWeek)value);
      }

      @Override
      public KSerializer[] typeParametersSerializers() {
         return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
      }
   }

   public static final class Companion {
      public static KSerializer<PlanWeek> serializer() {
         return PlanWeek.$serializer.INSTANCE;
      }
   }
}
