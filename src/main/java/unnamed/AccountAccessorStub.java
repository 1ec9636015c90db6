/*
 * Serves an account to binder callers through IAccountAccessor and queries such accessors from the
 * local side. getAccount lets a caller through when its uid equals the stored callingUid or passes
 * PackageVerifier's check, and returns null in each case that does not throw.
 */
package unnamed;

import android.accounts.Account;
import android.os.Binder;
import android.os.RemoteException;

public final class AccountAccessorStub extends IAccountAccessor.Stub
{
    @Override
    public final Account getAccount()
    {
        Account account = null;
        int callingUid = Binder.getCallingUid();
        // A uid that passed the check is kept, so its later calls skip PackageVerifier.
        if (callingUid == this.callingUid)
        {
        }
        else if (PackageVerifier.isGooglePlayServicesUid(callingUid))
        {
            this.callingUid = callingUid;
        }
        else
        {
            throw new SecurityException("Caller is not GooglePlayServices");
        }
        return account;
    }

    public static Account getAccountSafely(IAccountAccessor obj)
    {
        if (obj != null)
        {
            // The remote call runs under this process's identity, which finally restores even on
            // failure; a RemoteException or a null accessor gives null.
            long clearCallingIdentity = Binder.clearCallingIdentity();
            try
            {
                return obj.getAccount();
            }
            catch (RemoteException e)
            {
                // Falls through and returns null
            }
            finally
            {
                Binder.restoreCallingIdentity(clearCallingIdentity);
            }
        }
        return null;
    }

    int callingUid;

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (!(obj instanceof AccountAccessorStub))
        {
            return false;
        }
        else
        {
            return true;
        }
    }
}
