/*
 * Writes and reads a zzan in the same safe-parcel layout, with a single int field numbered 1. A
 * parcel lacking that field yields an object built from 0, and unknown fields are skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzan;

public final class ServiceInfoCreator implements Parcelable.Creator
{
	public static void writeServiceInfo(zzan object, Parcel output)
	{
		int objectHeader = SafeParcelWriter.beginObjectHeader(output, 20293);
		SafeParcelWriter.writeInt(output, 1, object.a);
		SafeParcelWriter.finishObjectHeader(output, objectHeader);
	}

	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		zzan object = null;
		int endPosition = SafeParcelReader.readHeader(parcel);
		int i = 0;
		while (parcel.dataPosition() < endPosition)
		{
			int header = parcel.readInt();
			switch ('\uffff' & header)
			{
				case 1:
				i = SafeParcelReader.readInt(parcel, header);
				break;
				default:
				SafeParcelReader.skipUnknownField(parcel, header);
			}
		}
		// The object is built only when reading stopped exactly at the declared end; overrunning
		// it throws.
		if (parcel.dataPosition() == endPosition)
		{
			object = new zzan(i);
		}
		else
		{
			throw new SafeParcelReader.ParseException("Overread allowed size end=" + endPosition, parcel);
		}
		return object;
	}

	@Override
	public final Object[] newArray(int i)
	{
		return new zzan[i];
	}
}
