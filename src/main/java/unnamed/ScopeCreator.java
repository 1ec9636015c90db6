/*
 * Serializes and rebuilds Scope objects in the safe-parcel layout: an object header, then tagged
 * fields 1 (int) and 2 (string). The reader walks the fields until the header's end position, so
 * fields may come in any order and unknown ones are skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class ScopeCreator implements Parcelable.Creator
{
    public static void writeScope(Scope object, Parcel output)
    {
        // The value from beginObjectHeader must be passed to finishObjectHeader after all fields
        // are written.
        int objectHeader = SafeParcelWriter.beginObjectHeader(output, 20293);
        SafeParcelWriter.writeInt(output, 1, object.a);
        SafeParcelWriter.writeString(output, 2, object.b);
        SafeParcelWriter.finishObjectHeader(output, objectHeader);
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int endPosition = SafeParcelReader.readHeader(parcel);
        int version = 0;
        String strValue = null;
        while (parcel.dataPosition() < endPosition)
        {
            int header = parcel.readInt();
            // Masking keeps the low 16 bits, which hold the field number the switch uses.
            int fieldCode = '\uffff' & header;
            switch (fieldCode)
            {
                case 1:
                version = SafeParcelReader.readInt(parcel, header);
                break;
                case 2:
                strValue = SafeParcelReader.readString(parcel, header);
                break;
                default:
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Ending past endPosition means a field ran beyond the object, and that throws instead of
        // returning a Scope.
        if (parcel.dataPosition() != endPosition)
        {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + endPosition, parcel);
        }
        return new Scope(version, strValue);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new Scope[size];
    }
}
