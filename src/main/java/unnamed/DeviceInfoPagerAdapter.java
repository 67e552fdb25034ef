package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Locale;

/**
 * Device information pages: 0 the battery (BatteryFragment), 1 the system (device, Android
 * version, build, processor and memory, read through HardwareInfo).
 */
public class DeviceInfoPagerAdapter extends FragmentPagerAdapter {
    public final int count;
    public final Context context;

    public DeviceInfoPagerAdapter(FragmentManager fragmentManager, int count, Context context) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? BatteryFragment.getInstance(context) : new SystemFragment();
    }

    @Override
    public int getCount() {
        return count;
    }

    public static class SystemFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            HardwareInfo device = HardwareInfo.getInstance(getActivity());
            TextView system = new TextView(getActivity());
            system.setPadding(32, 32, 32, 32);
            system.setText("Device: " + device.getManufacturer() + " " + device.getModel()
                    + "\nAndroid: " + device.getOsVersionString()
                    + "\nBuild: " + device.getBuildNumber()
                    + "\nProcessor: " + device.getCpuArchitecture()
                    + String.format(Locale.US, "\nMemory: %.0f MB free of %.0f MB", device.getAvailableMemoryMb(), device.getTotalMemoryMb()));
            return system;
        }
    }
}
