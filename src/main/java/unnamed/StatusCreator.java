/*
 * Writes and reads Status in the safe-parcel layout with four tagged fields: 1 and 1000 are ints,
 * 2 a string and 3 a PendingIntent. Reading loops until the header's end, so field order does not
 * matter, unknown fields are skipped and missing ones stay 0 or null.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusCreator implements Parcelable.Creator
{
    public static void writeStatus(Status object, Parcel output, int i)
    {
        int objectHeader = SafeParcelWriter.beginObjectHeader(output, 20293);
        SafeParcelWriter.writeInt(output, 1, object.i);
        SafeParcelWriter.writeString(output, 2, object.j);
        // The flags argument is passed through to the PendingIntent's own write.
        SafeParcelWriter.writeParcelable(output, 3, object.k, i);
        SafeParcelWriter.writeInt(output, 1000, object.h);
        SafeParcelWriter.finishObjectHeader(output, objectHeader);
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int endPosition = SafeParcelReader.readHeader(parcel);
        int version = 0;
        String strValue = null;
        PendingIntent pendingIntent = null;
        int anInt = 0;
        while (parcel.dataPosition() < endPosition)
        {
            int header = parcel.readInt();
            int fieldCode = '\uffff' & header;
            switch (fieldCode)
            {
                case 1:
                version = SafeParcelReader.readInt(parcel, header);
                break;
                case 2:
                strValue = SafeParcelReader.readString(parcel, header);
                break;
                case 3:
                // The nested PendingIntent is rebuilt through its CREATOR.
                pendingIntent = SafeParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
                break;
                case 1000:
                anInt = SafeParcelReader.readInt(parcel, header);
                break;
                default:
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        if (parcel.dataPosition() != endPosition)
        {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + endPosition, parcel);
        }
        // Field 1000 goes to the constructor first and field 1 second: a parcel with field 1 = 7
        // and field 1000 = 2 gives new Status(2, 7, string, intent).
        return new Status(anInt, version, strValue, pendingIntent);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new Status[size];
    }
}
