/*
 * Holds one saved fuel plan as an immutable value and converts it to and from any
 * kotlinx.serialization format through the nested $serializer. Thirteen elements are indexed 0 to
 * 12 in the same order in the descriptor, the serializers array, childSerializers, the decode
 * switch and serialize, so adding or moving a field means changing all five places. The first five
 * elements are required and the other eight have defaults. Decoding records which elements arrived
 * in a bit mask, and the mask constructor fills the rest with those defaults. Encoding skips an
 * optional element that still holds its default unless the format asks for defaults.
 */
package com.prisalor.fuelplanner.data;


import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.DoubleSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.StringSerializer;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginHelperInterfacesKt;


public final class PlanSnapshot {
   /**
    * Single shared instance whose only job is handing out the serializer singleton.
    */
   public static final PlanSnapshot.Companion Companion = new PlanSnapshot.Companion();
   public final String name;
   public final String dateLocal;
   public final int stepCount;
   public final double totalDurationS;
   public final List<PlanBlockSnap> blocks;
   public final double feedIntervalMin;
   public final int roundingG;
   public final double maxChoPerHour;
   public final String powerMode;
   public final boolean adjust;
   public final List<Integer> extraPowersW;
   public final List<Double> extraGrams;
   public final List<List<Double>> extraSlots;
   /**
    * Indexed by element number. Entries are null for the strings, numbers and the boolean, which
    * childSerializers supplies directly. Positions 4, 10, 11 and 12 hold list serializers. Both
    * deserialize and serialize read this array, and the static block below fills it when the class
    * is initialised.
    */
   public static final KSerializer[] serializers;

   // Used by the generated serializer; each bit of seen marks a field that was present.
   public PlanSnapshot(int seen, String name, String dateLocal, int stepCount, double totalDurationS, List blocks, double feedIntervalMin, int roundingG, double maxChoPerHour, String powerMode, boolean adjust, List extraPowersW, List extraGrams, List extraSlots) {
      // name, dateLocal, stepCount, totalDurationS and blocks are required
      if(31 != (seen & 0x1f)) {
         // Example: seen 0x1b lacks bit 2, so 0x1b & 0x1f gives 27, not 31, and the library throws
         // its missing-field exception, reporting the absent required elements using the
         // descriptor.
         PluginExceptionsKt.throwMissingFieldException(seen, 31, $serializer.INSTANCE.getDescriptor());
         throw null;
      }
      this.name = name;
      this.dateLocal = dateLocal;
      this.stepCount = stepCount;
      this.totalDurationS = totalDurationS;
      this.blocks = blocks;
      // Bits 5 to 12 mark the optional elements. A clear bit means the element was absent, so the
      // zero or null that deserialize passed is ignored and the default is stored. These defaults
      // must stay equal to those in the five-argument constructor and in serialize, or a round
      // trip changes the value.
      if((seen & 0x20) == 0) {
         this.feedIntervalMin = 0.0;
      } else {
         this.feedIntervalMin = feedIntervalMin;
      }
      // Example: seen 0x5f has bit 6 set, so roundingG is taken from the input; seen 0x1f has it
      // clear and stores 5.
      this.roundingG = (seen & 0x40) == 0 ? 5 : roundingG;
      if((seen & 0x80) == 0) {
         this.maxChoPerHour = 0.0;
      } else {
         this.maxChoPerHour = maxChoPerHour;
      }
      this.powerMode = (seen & 0x100) == 0 ? "np" : powerMode;
      // An absent adjust reads back as true, not as the false that deserialize starts its local
      // with.
      this.adjust = (seen & 0x200) == 0 ? true : adjust;
      // One shared read-only empty list serves all three absent list fields, so nothing can be
      // added to them through these fields.
      EmptyList empty = EmptyList.INSTANCE;
      if((seen & 0x400) == 0) {
         this.extraPowersW = empty;
      } else {
         this.extraPowersW = extraPowersW;
      }
      if((seen & 0x800) == 0) {
         this.extraGrams = empty;
      } else {
         this.extraGrams = extraGrams;
      }
      if((seen & 0x1000) == 0) {
         this.extraSlots = empty;
      } else {
         this.extraSlots = extraSlots;
      }
   }

   /** The app's form: the optional elements take their defaults. */
   public PlanSnapshot(String name, String dateLocal, int stepCount, double totalDurationS, List<PlanBlockSnap> blocks) {
      // Delegates with the same defaults the mask constructor and serialize use. A snapshot built
      // here therefore writes only its five required elements unless the format encodes defaults.
      this(name, dateLocal, stepCount, totalDurationS, blocks, 0.0, 5, 0.0, "np", true, CollectionsKt.emptyList(), CollectionsKt.emptyList(), CollectionsKt.emptyList());
   }

   /**
    * Only the three strings are null-checked; the four lists are stored as the given references.
    */
   public PlanSnapshot(String name, String dateLocal, int stepCount, double totalDurationS, List<PlanBlockSnap> blocks, double feedIntervalMin, int roundingG, double maxChoPerHour, String powerMode, boolean adjust, List extraPowersW, List extraGrams, List extraSlots) {
      Intrinsics.checkNotNullParameter(name, "name");
      Intrinsics.checkNotNullParameter(dateLocal, "dateLocal");
      Intrinsics.checkNotNullParameter(powerMode, "powerMode");
      this.name = name;
      this.dateLocal = dateLocal;
      this.stepCount = stepCount;
      this.totalDurationS = totalDurationS;
      this.blocks = blocks;
      this.feedIntervalMin = feedIntervalMin;
      this.roundingG = roundingG;
      this.maxChoPerHour = maxChoPerHour;
      this.powerMode = powerMode;
      this.adjust = adjust;
      this.extraPowersW = extraPowersW;
      this.extraGrams = extraGrams;
      this.extraSlots = extraSlots;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(!(other instanceof PlanSnapshot)) {
         return false;
      } else {
         PlanSnapshot snapshot = (PlanSnapshot)other;
         String ownName = this.name;
         String otherName = snapshot.name;
         if(!Intrinsics.areEqual(ownName, otherName)) {
            return false;
         } else if(!Intrinsics.areEqual(this.dateLocal, snapshot.dateLocal)) {
            return false;
         } else if(this.stepCount != snapshot.stepCount) {
            return false;
         } else if(Double.compare(this.totalDurationS, snapshot.totalDurationS) != 0) {
            return false;
         } else if(!Intrinsics.areEqual(this.blocks, snapshot.blocks)) {
            return false;
         } else if(Double.compare(this.feedIntervalMin, snapshot.feedIntervalMin) != 0) {
            return false;
         } else if(this.roundingG != snapshot.roundingG) {
            return false;
         } else if(Double.compare(this.maxChoPerHour, snapshot.maxChoPerHour) != 0) {
            return false;
         } else if(!Intrinsics.areEqual(this.powerMode, snapshot.powerMode)) {
            return false;
         } else if(this.adjust != snapshot.adjust) {
            return false;
         } else if(!Intrinsics.areEqual(this.extraPowersW, snapshot.extraPowersW)) {
            return false;
         } else if(!Intrinsics.areEqual(this.extraGrams, snapshot.extraGrams)) {
            return false;
         } else {
            return Intrinsics.areEqual(this.extraSlots, snapshot.extraSlots);
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds the same thirteen fields that equals checks, in declaration order, as hash = hash *
      // 31 + fieldHash, so equal snapshots hash equally; int overflow just wraps. Example: name
      // hash 1 and date hash 2 give (1 * 31 + 2) * 31 = 1023 before stepCount is added.
      int withDate = (this.name.hashCode() * 31 + this.dateLocal.hashCode()) * 31;
      int withSteps = (withDate + this.stepCount) * 31;
      int withDuration = (withSteps + Double.hashCode(this.totalDurationS)) * 31;
      int withBlocks = (this.blocks.hashCode() + withDuration) * 31;
      int withFeed = (withBlocks + Double.hashCode(this.feedIntervalMin)) * 31;
      int withRounding = (withFeed + this.roundingG) * 31;
      int withAdjust = (((withRounding + Double.hashCode(this.maxChoPerHour)) * 31 + this.powerMode.hashCode()) * 31 + Boolean.hashCode(this.adjust)) * 31;
      int withPowers = (this.extraPowersW.hashCode() + withAdjust) * 31;
      int withGrams = (this.extraGrams.hashCode() + withPowers) * 31;
      return this.extraSlots.hashCode() + withGrams;
   }

   @Override
   public final String toString() {
      return new StringBuilder("PlanSnapshot(name=").append(this.name).append(", dateLocal=").append(this.dateLocal)
            .append(", stepCount=").append(this.stepCount).append(", totalDurationS=").append(this.totalDurationS).append(", blocks=").append(this.blocks)
            .append(", feedIntervalMin=").append(this.feedIntervalMin).append(", roundingG=").append(this.roundingG).append(", maxChoPerHour=")
            .append(this.maxChoPerHour).append(", powerMode=").append(this.powerMode).append(", adjust=").append(this.adjust).append(", extraPowersW=")
            .append(this.extraPowersW).append(", extraGrams=").append(this.extraGrams).append(", extraSlots=").append(this.extraSlots).append(')').toString();
   }

   static {
      IntSerializer intSerializer = IntSerializer.INSTANCE;
      DoubleSerializer doubleSerializer = DoubleSerializer.INSTANCE;
      // extraSlots is a list of lists, so its serializer wraps a double-list serializer inside
      // another list serializer.
      serializers = new KSerializer[]{null, null, null, null, new ArrayListSerializer(PlanBlockSnap.Companion.serializer()), null, null, null, null, null, new ArrayListSerializer(intSerializer), new ArrayListSerializer(doubleSerializer), new ArrayListSerializer(new ArrayListSerializer(doubleSerializer))};
   }

   /**
    * Stateless singleton returned by Companion.serializer(). Its descriptor flags elements 5 to 12
    * as optional, which is what lets decoding succeed when they are absent.
    */
   public static final class $serializer implements GeneratedSerializer {
      public static final int $stable = 8;
      public static final $serializer INSTANCE;
      private static final SerialDescriptor descriptor;

      static {
         $serializer instance = new $serializer();
         INSTANCE = instance;
         // The count 13 must equal the number of addElement calls below, and their order fixes
         // each element's index.
         PluginGeneratedSerialDescriptor generated = new PluginGeneratedSerialDescriptor("com.prisalor.fuelplanner.data.PlanSnapshot", instance, 13);
         generated.addElement("name", false);
         generated.addElement("dateLocal", false);
         generated.addElement("stepCount", false);
         generated.addElement("totalDurationS", false);
         generated.addElement("blocks", false);
         // The true flag marks an element optional. Flags from here on line up with mask bits 0x20
         // and higher in the mask constructor.
         generated.addElement("feedIntervalMin", true);
         generated.addElement("roundingG", true);
         generated.addElement("maxChoPerHour", true);
         generated.addElement("powerMode", true);
         generated.addElement("adjust", true);
         generated.addElement("extraPowersW", true);
         generated.addElement("extraGrams", true);
         generated.addElement("extraSlots", true);
         descriptor = generated;
      }

      private $serializer() {
      }

      @Override
      public final KSerializer[] childSerializers() {
         // Reuses the cached list serializers and fills the null slots with primitive serializers,
         // giving one serializer per element in index order.
         KSerializer[] all = PlanSnapshot.serializers;
         KSerializer blocksSerializer = all[4];
         KSerializer powersSerializer = all[10];
         KSerializer gramsSerializer = all[11];
         KSerializer slotsSerializer = all[12];
         StringSerializer stringSerializer = StringSerializer.INSTANCE;
         DoubleSerializer doubleSerializer = DoubleSerializer.INSTANCE;
         return new KSerializer[]{stringSerializer, stringSerializer, IntSerializer.INSTANCE, doubleSerializer, blocksSerializer, doubleSerializer, IntSerializer.INSTANCE, doubleSerializer, stringSerializer, BooleanSerializer.INSTANCE, powersSerializer, gramsSerializer, slotsSerializer};
      }

      @Override
      public final PlanSnapshot deserialize(Decoder decoder) {
         Intrinsics.checkNotNullParameter(decoder, "decoder");
         SerialDescriptor descriptor = $serializer.descriptor;
         // Must be paired with endStructure after the loop. Each local keeps its initial zero or
         // null until its element is read.
         CompositeDecoder input = decoder.beginStructure(descriptor);
         KSerializer[] serializers = PlanSnapshot.serializers;
         List extraPowersW = null;
         String name = null;
         String dateLocal = null;
         List blocks = null;
         String powerMode = null;
         double totalDurationS = 0.0;
         double feedIntervalMin = 0.0;
         double maxChoPerHour = 0.0;
         boolean reading = true;
         int seen = 0;
         int stepCount = 0;
         int roundingG = 0;
         boolean adjust = false;
         List extraGrams = null;
         List extraSlots = null;
         while(reading) {
            // Returns -1 when the structure is finished, otherwise the index of the next element
            // present. Elements may arrive in any order.
            int index = input.decodeElementIndex(descriptor);
            switch(index) {
               case -1:
                  reading = false;
                  continue;
               case 0:
                  name = input.decodeStringElement(descriptor, 0);
                  // Each case sets only its own bit. If an element appears twice, the later value
                  // wins and the bit is simply set again.
                  seen |= 1;
                  continue;
               case 1:
                  dateLocal = input.decodeStringElement(descriptor, 1);
                  seen |= 2;
                  continue;
               case 2:
                  stepCount = input.decodeIntElement(descriptor, 2);
                  seen |= 4;
                  continue;
               case 3:
                  totalDurationS = input.decodeDoubleElement(descriptor, 3);
                  seen |= 8;
                  continue;
               case 4:
                  blocks = (List)input.decodeSerializableElement(descriptor, 4, serializers[4], blocks);
                  seen |= 0x10;
                  continue;
               case 5:
                  feedIntervalMin = input.decodeDoubleElement(descriptor, 5);
                  seen |= 0x20;
                  continue;
               case 6:
                  roundingG = input.decodeIntElement(descriptor, 6);
                  seen |= 0x40;
                  continue;
               case 7:
                  maxChoPerHour = input.decodeDoubleElement(descriptor, 7);
                  seen |= 0x80;
                  continue;
               case 8:
                  powerMode = input.decodeStringElement(descriptor, 8);
                  seen |= 0x100;
                  continue;
               case 9:
                  adjust = input.decodeBooleanElement(descriptor, 9);
                  seen |= 0x200;
                  continue;
               case 10:
                  extraPowersW = (List)input.decodeSerializableElement(descriptor, 10, serializers[10], extraPowersW);
                  seen |= 0x400;
                  continue;
               case 11:
                  extraGrams = (List)input.decodeSerializableElement(descriptor, 11, serializers[11], extraGrams);
                  seen |= 0x800;
                  continue;
               case 12:
                  extraSlots = (List)input.decodeSerializableElement(descriptor, 12, serializers[12], extraSlots);
                  seen |= 0x1000;
                  continue;
               default:
                  // Any index outside 0 to 12 reported by the decoder aborts decoding here.
                  throw new UnknownFieldException(index);
            }
         }
         input.endStructure(descriptor);
         // The mask constructor checks the required bits and substitutes defaults for unset
         // optional ones, so the initial locals never reach the object for absent elements.
         return new PlanSnapshot(seen, name, dateLocal, stepCount, totalDurationS, blocks, feedIntervalMin, roundingG, maxChoPerHour, powerMode, adjust, extraPowersW, extraGrams, extraSlots);
      }

      @Override
      public final SerialDescriptor getDescriptor() {
         return descriptor;
      }

      public final void serialize(Encoder encoder, PlanSnapshot value) {
         Intrinsics.checkNotNullParameter(encoder, "encoder");
         Intrinsics.checkNotNullParameter(value, "value");
         SerialDescriptor descriptor = $serializer.descriptor;
         // Elements 0 to 4 are written every time. Each optional element after them is compared
         // with its default first.
         CompositeEncoder output = encoder.beginStructure(descriptor);
         CompositeEncoder writer = output;
         writer.encodeStringElement(descriptor, 0, value.name);
         writer.encodeStringElement(descriptor, 1, value.dateLocal);
         writer.encodeIntElement(descriptor, 2, value.stepCount);
         writer.encodeDoubleElement(descriptor, 3, value.totalDurationS);
         KSerializer[] serializers = PlanSnapshot.serializers;
         writer.encodeSerializableElement(descriptor, 4, serializers[4], value.blocks);
         // optional fields are written only when they differ from their defaults, unless defaults are encoded
         boolean feedDefaults = writer.shouldEncodeElementDefault(descriptor, 5);
         double feedIntervalMin = value.feedIntervalMin;
         if(feedDefaults || Double.compare(feedIntervalMin, 0.0) != 0) {
            writer.encodeDoubleElement(descriptor, 5, feedIntervalMin);
         }

         boolean roundingDefaults = writer.shouldEncodeElementDefault(descriptor, 6);
         int roundingG = value.roundingG;
         // Example: roundingG 10 is written, while 5 is skipped and reads back as 5 through the
         // mask constructor.
         if(roundingDefaults || roundingG != 5) {
            writer.encodeIntElement(descriptor, 6, roundingG);
         }

         boolean choDefaults = writer.shouldEncodeElementDefault(descriptor, 7);
         double maxChoPerHour = value.maxChoPerHour;
         if(choDefaults || Double.compare(maxChoPerHour, 0.0) != 0) {
            writer.encodeDoubleElement(descriptor, 7, maxChoPerHour);
         }

         boolean powerModeDefaults = writer.shouldEncodeElementDefault(descriptor, 8);
         String powerMode = value.powerMode;
         if(powerModeDefaults || !Intrinsics.areEqual(powerMode, "np")) {
            writer.encodeStringElement(descriptor, 8, powerMode);
         }

         boolean adjustDefaults = writer.shouldEncodeElementDefault(descriptor, 9);
         boolean adjust = value.adjust;
         // Written only when false, since true is the default.
         if(adjustDefaults || !adjust) {
            writer.encodeBooleanElement(descriptor, 9, adjust);
         }

         boolean powersDefaults = writer.shouldEncodeElementDefault(descriptor, 10);
         // Intrinsics.areEqual calls the list's own equals, so any empty list counts as the
         // default and is omitted whatever its class. Decoding then yields the shared empty list
         // instead.
         EmptyList empty = EmptyList.INSTANCE;
         List extraPowersW = value.extraPowersW;
         if(powersDefaults || !Intrinsics.areEqual(extraPowersW, empty)) {
            writer.encodeSerializableElement(descriptor, 10, serializers[10], extraPowersW);
         }

         boolean gramsDefaults = writer.shouldEncodeElementDefault(descriptor, 11);
         List extraGrams = value.extraGrams;
         if(gramsDefaults || !Intrinsics.areEqual(extraGrams, empty)) {
            writer.encodeSerializableElement(descriptor, 11, serializers[11], extraGrams);
         }

         boolean slotsDefaults = writer.shouldEncodeElementDefault(descriptor, 12);
         List extraSlots = value.extraSlots;
         if(slotsDefaults || !Intrinsics.areEqual(extraSlots, empty)) {
            writer.encodeSerializableElement(descriptor, 12, serializers[12], extraSlots);
         }

         output.endStructure(descriptor);
      }

      @Override
      public void serialize(Encoder encoder, Object value) {
         serialize(encoder, (PlanSnapshot)value);
      }

      @Override
      public KSerializer[] typeParametersSerializers() {
         // PlanSnapshot takes no type parameters, so there are no argument serializers to report.
         return PluginHelperInterfacesKt.EMPTY_SERIALIZER_ARRAY;
      }
   }

   public static final class Companion {
      /**
       * Returns the same singleton on every call; PlanWeek wraps it in a list serializer for its
       * element type.
       */
      public static KSerializer<PlanSnapshot> serializer() {
         return PlanSnapshot.$serializer.INSTANCE;
      }
   }
}
