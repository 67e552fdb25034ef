/*
 * Lets the user edit and save settings for a network throughput test in TCP or UDP mode, on one
 * screen that shows only one mode's settings panel at a time. onCreate binds the views, fills
 * every field from AppPreferences and wires four click handlers. Each save button checks its
 * panel's fields one at a time, stores each valid value through AppPreferences, shows a toast for
 * each invalid one, then closes the screen. Both panels read and write the same stored download
 * time, upload time, iteration count and wait time, so saving one panel changes what the other
 * shows next time. The mode and IPv6 toggles flip flags kept in AppPreferences, and
 * checkTCPUDPMode applies those stored flags to the views when the screen opens.
 */
package com.welvador.nvengineer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welvador.nvengineer.R;

import unnamed.AppLogger;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.CacheWorkerThread;

public class UdpTestActivity extends AppCompatActivity {

    /**
     * Log tag passed to AppLogger by the mode toggle and by checkTCPUDPMode.
     */
    private String tag = UdpTestActivity.class.getName();
    private EditText ipEdit, udpPortEdit;
    private EditText udpBufferSizeEdit, udpBandwidthEdit, udpFileSizeEdit, udpDownloadTimeEdit, udpUploadTimeEdit, udpThreadEdit, udpWaitTimeEdit, udpIterationEdit;
    private Button tcpTestButton, udpTestButton, udpTestStopButton;
    private TextView resultText, modeTypeText, udpIpText;
    private LinearLayout tcpSettingLayout, udpSettingsLayout;

    private ImageView tcpUdpModeImage, addressImage;

    /**
     * Worker whose stopWorker method the stop button calls.
     */
    CacheWorkerThread cacheWorkerThread;

    private EditText tcpDownloadTimeEdit, tcpUploadTimeEdit, threadTcpEdit, bufferTcpEdit, iterationEdit, waitTimeEdit;
    private ScrollView scrollViewUdp;
    /**
     * Set to this activity in onCreate and used to reach the AppPreferences and AppUtils
     * singletons and to show toasts.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_udp_test);
        context = this;
        ipEdit = findViewById(R.id.et_ip);
        udpPortEdit = findViewById(R.id.et_udp_port);
        udpBufferSizeEdit = findViewById(R.id.et_udp_bufferSize);
        udpBandwidthEdit = findViewById(R.id.et_udp_bandwidth);
        udpFileSizeEdit = findViewById(R.id.et_udp_file_size);
        tcpSettingLayout = findViewById(R.id.tcp_setting);
        resultText = findViewById(R.id.tv_res);
        udpDownloadTimeEdit = findViewById(R.id.et_udp_download_time);
        udpUploadTimeEdit = findViewById(R.id.et_udp_upload_time);
        tcpDownloadTimeEdit = findViewById(R.id.et_tcp_downlaod_time);
        tcpUploadTimeEdit = findViewById(R.id.et_tcp_upload_time);
        udpTestButton = findViewById(R.id.bt_udp_test);
        udpTestStopButton = findViewById(R.id.bt_udp_test_stop);
        tcpTestButton = findViewById(R.id.bt_tcp_test);
        scrollViewUdp = findViewById(R.id.scrollViewUDP);
        udpSettingsLayout = findViewById(R.id.llUdpSettings);
        modeTypeText = findViewById(R.id.tvModeType);
        udpThreadEdit = findViewById(R.id.et_udp_thread);
        udpWaitTimeEdit = findViewById(R.id.et_udp_wait_time);
        udpIterationEdit = findViewById(R.id.et_udp_iteration);

        iterationEdit = findViewById(R.id.et_iteration);
        waitTimeEdit = findViewById(R.id.et_wait_time);
        bufferTcpEdit = findViewById(R.id.et_buffer_tcp);
        threadTcpEdit = findViewById(R.id.et_thread_tcp);
        addressImage = findViewById(R.id.img_address);
        udpIpText = findViewById(R.id.udpIp);

        // The stop button starts disabled while both save buttons stay clickable.
        udpTestStopButton.setEnabled(false);
        ipEdit.setText(AppPreferences.getInstance(context).getUdpIp());
        // Appending "" turns the int into text, because passing a bare int to setText makes
        // Android treat it as a string resource id.
        udpPortEdit.setText(AppPreferences.getInstance(context).getUdpPort() + "");
        udpBufferSizeEdit.setText(AppPreferences.getInstance(context).getBufferSize() + "");
        udpFileSizeEdit.setText(AppPreferences.getInstance(context).getFileSize() + "");
        udpBandwidthEdit.setText(AppPreferences.getInstance(context).getBandwidth() + "");

        // The TCP and UDP time fields are filled from the same stored download and upload times,
        // so both panels open with matching values.
        tcpDownloadTimeEdit.setText(AppPreferences.getInstance(context).getDownloadTime() + "");
        tcpUploadTimeEdit.setText(AppPreferences.getInstance(context).getUploadTime() + "");

        threadTcpEdit.setText(AppPreferences.getInstance(context).getTcpThreadCount() + "");
        bufferTcpEdit.setText(AppPreferences.getInstance(context).getBufferSizeTcp() + "");
        udpDownloadTimeEdit.setText(AppPreferences.getInstance(context).getDownloadTime() + "");
        udpUploadTimeEdit.setText(AppPreferences.getInstance(context).getUploadTime() + "");
        // Thread counts are kept apart, unlike the times: this panel reads getThreadCount while
        // the TCP panel reads getTcpThreadCount. Buffer sizes are split the same way, into
        // getBufferSize and getBufferSizeTcp.
        udpThreadEdit.setText(AppPreferences.getInstance(context).getThreadCount() + "");
        udpWaitTimeEdit.setText(AppPreferences.getInstance(context).getWaitTime() + "");
        // Iteration count and wait time are shared keys, so the UDP and TCP fields for them always
        // show the same stored value.
        udpIterationEdit.setText(AppPreferences.getInstance(context).getIterationCount() + "");
        iterationEdit.setText(AppPreferences.getInstance(context).getIterationCount() + "");
        waitTimeEdit.setText(AppPreferences.getInstance(context).getWaitTime() + "");

        // Saves the TCP panel. Each field is checked on its own: a bad field shows a toast and
        // leaves its stored value unchanged, and the handler moves on to the next field. One click
        // can queue several toasts, and the screen closes at the end either way.
        tcpTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text must be non-empty and parse as an int, and then any value of zero or
                // more is stored. A negative number such as -5 passes isIntValue but fails the >
                // -1 test and is dropped with no toast.
                if (tcpDownloadTimeEdit.getText().toString() != null && !tcpDownloadTimeEdit.getText().toString().equalsIgnoreCase("") && isIntValue(tcpDownloadTimeEdit)) {
                    int downloadTime = Integer.parseInt(tcpDownloadTimeEdit.getText().toString());
                    if (downloadTime > -1) {
                        AppPreferences.getInstance(context).setDownloadTime(downloadTime);
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }
                // Upload time follows the same rule as download time: zero or more is stored, and
                // a negative value is skipped silently.
                if (tcpUploadTimeEdit.getText().toString() != null && !tcpUploadTimeEdit.getText().toString().equalsIgnoreCase("") && isIntValue(tcpUploadTimeEdit)) {
                    int uploadTime = Integer.parseInt(tcpUploadTimeEdit.getText().toString());
                    if (uploadTime > -1) {
                        AppPreferences.getInstance(context).setUploadTime(uploadTime);
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }

                // Defaults to 1 so the wait check below still has a value when the iteration field
                // is empty or not a number. When the field parses, the parsed value stays here
                // even if it is zero or negative and was not stored.
                int iteration = 1;
                if (iterationEdit.getText().toString() != null && !iterationEdit.getText().toString().equalsIgnoreCase("") && isIntValue(iterationEdit)) {
                    iteration = Integer.parseInt(iterationEdit.getText().toString());
                    if (iteration > 0) {
                        AppPreferences.getInstance(context).setIterationCount(iteration);
                    } else {
                        Toast.makeText(context, "Iteration can't be zero", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }

                if (waitTimeEdit.getText().toString() != null && !waitTimeEdit.getText().toString().equalsIgnoreCase("") && isIntValue(waitTimeEdit)) {
                    int wait = Integer.parseInt(waitTimeEdit.getText().toString());
                    // Once wait > 0 holds, wait != 0 is also true, so this branch is taken exactly
                    // when iteration <= 1 and the wait is positive. For example, iteration 1 with
                    // wait 5 is refused and not stored, iteration 3 with wait 5 is stored,
                    // iteration 1 with wait 0 is stored, and an iteration field of "0" with wait 2
                    // is refused.
                    if (iteration <= 1 && wait > 0 && (iteration != 1 || wait != 0)) {
                        Toast.makeText(context, "Max 2 iteration required for wait time greater than 0", Toast.LENGTH_LONG).show();
                    } else {
                        AppPreferences.getInstance(context).setWaitTime(wait);
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }

                if (bufferTcpEdit.getText().toString() != null && !bufferTcpEdit.getText().toString().equalsIgnoreCase("") && isIntValue(bufferTcpEdit)) {
                    int BUFFER_SIZE_TCP = Integer.parseInt(bufferTcpEdit.getText().toString());
                    // The buffer size must be strictly positive, and 0 or a negative value only
                    // triggers the toast.
                    if (BUFFER_SIZE_TCP > 0) {
                        AppPreferences.getInstance(context).setBufferSizeTcp(BUFFER_SIZE_TCP);
                    } else {
                        Toast.makeText(context, "Buffer should not be 0", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Please enter buffer value", Toast.LENGTH_SHORT).show();
                }

                if (threadTcpEdit.getText().toString() != null && !threadTcpEdit.getText().toString().equalsIgnoreCase("") && isIntValue(threadTcpEdit)) {
                    int threadCount = Integer.parseInt(threadTcpEdit.getText().toString());
                    // The thread count must be at least 1, and it is stored under the TCP thread
                    // key, separate from the UDP count.
                    if (threadCount > 0) {
                        AppPreferences.getInstance(context).setTcpThreadCount(threadCount);
                    } else {
                        Toast.makeText(context, "Thread should not be 0", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "Please enter Thread value", Toast.LENGTH_SHORT).show();
                }
                // Reached after every field check whatever its outcome, so a click with invalid
                // input still closes the screen.
                finishWith(tcpTestButton);

            }

        });

        // Saves the UDP panel using the same pattern: store each valid field, toast otherwise,
        // continue, then close. It writes the same download time, upload time, iteration and wait
        // keys as the TCP handler.
        udpTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ipAddress;
                // Any non-empty text counts as an address, and no format check is made before it
                // is stored.
                if (ipEdit.getText().toString() != null && !ipEdit.getText().toString().equalsIgnoreCase("")) {
                    ipAddress = ipEdit.getText().toString();
                    if (ipAddress != null && !ipAddress.isEmpty()) {
                        AppPreferences.getInstance(context).setUdpIp(ipAddress);
                    } else {
                        Toast.makeText(context, "IP cannot be NUlL", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }

                if (udpPortEdit.getText().toString() != null && !udpPortEdit.getText().toString().equalsIgnoreCase("") && isIntValue(udpPortEdit)) {
                    int port = Integer.parseInt(udpPortEdit.getText().toString());
                    // Any positive int is accepted as a port, while 0 or a negative value gives a
                    // toast.
                    if (port > 0) {
                        AppPreferences.getInstance(context).setUdpPort(port);
                    } else {
                        Toast.makeText(context, "Port cannot be less than zero", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }

                if (udpBufferSizeEdit.getText().toString() != null && !udpBufferSizeEdit.getText().toString().equalsIgnoreCase("") && isIntValue(udpBufferSizeEdit)) {
                    int bufferSize = Integer.parseInt(udpBufferSizeEdit.getText().toString());
                    // Buffer size, bandwidth and file size all follow the port's rule: a positive
                    // int is stored, and anything else shows a toast.
                    if (bufferSize > 0) {
                        AppPreferences.getInstance(context).setBufferSize(bufferSize);
                    } else {
                        Toast.makeText(context, "BufferSize cannot be less than zero", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }

                if (udpBandwidthEdit.getText().toString() != null && !udpBandwidthEdit.getText().toString().equalsIgnoreCase("") && isIntValue(udpBandwidthEdit)) {
                    int bandwidth = Integer.parseInt(udpBandwidthEdit.getText().toString());
                    if (bandwidth > 0) {
                        AppPreferences.getInstance(context).setBandwidth(bandwidth);
                    } else {
                        Toast.makeText(context, "Bandwidth cannot be less than zero", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }

                if (udpFileSizeEdit.getText().toString() != null && !udpFileSizeEdit.getText().toString().equalsIgnoreCase("") && isIntValue(udpFileSizeEdit)) {
                    int fileSize = Integer.parseInt(udpFileSizeEdit.getText().toString());
                    if (fileSize > 0) {
                        AppPreferences.getInstance(context).setFileSize(fileSize);
                    } else {
                        Toast.makeText(context, "FileSize cannot be less than zero", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }


                // Writes to the same download time key as the TCP panel. A value of zero or more
                // is stored, and a negative value is skipped silently.
                if (udpDownloadTimeEdit.getText().toString() != null && !udpDownloadTimeEdit.getText().toString().equalsIgnoreCase("") && isIntValue(udpDownloadTimeEdit)) {
                    int downloadTime = Integer.parseInt(udpDownloadTimeEdit.getText().toString());
                    if (downloadTime > -1) {
                        AppPreferences.getInstance(context).setDownloadTime(downloadTime);
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }

                if (udpUploadTimeEdit.getText().toString() != null && !udpUploadTimeEdit.getText().toString().equalsIgnoreCase("") && isIntValue(udpUploadTimeEdit)) {
                    int uploadTime = Integer.parseInt(udpUploadTimeEdit.getText().toString());
                    if (uploadTime > -1) {
                        AppPreferences.getInstance(context).setUploadTime(uploadTime);
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }

                // Stored under the UDP thread key, which is separate from the TCP thread count.
                if (udpThreadEdit.getText().toString() != null && !udpThreadEdit.getText().toString().equalsIgnoreCase("") && isIntValue(udpThreadEdit)) {
                    int threadCount = Integer.parseInt(udpThreadEdit.getText().toString());
                    if (threadCount > 0) {
                        AppPreferences.getInstance(context).setThreadCount(threadCount);
                    } else {
                        Toast.makeText(context, "Thread can't be zero", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }


                // Uses the same default of 1 as the TCP handler and feeds the wait check below.
                int iteration = 1;
                if (udpIterationEdit.getText().toString() != null && !udpIterationEdit.getText().toString().equalsIgnoreCase("") && isIntValue(udpIterationEdit)) {
                    iteration = Integer.parseInt(udpIterationEdit.getText().toString());
                    if (iteration > 0) {
                        AppPreferences.getInstance(context).setIterationCount(iteration);
                    } else {
                        Toast.makeText(context, "Iteration can't be zero", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }

                if (udpWaitTimeEdit.getText().toString() != null && !udpWaitTimeEdit.getText().toString().equalsIgnoreCase("") && isIntValue(udpWaitTimeEdit)) {
                    int wait = Integer.parseInt(udpWaitTimeEdit.getText().toString());
                    // Applies the same rule as the TCP panel, so with iteration at most 1 any
                    // positive wait is refused; for example, iteration 1 with wait 3 is not
                    // stored.
                    if (iteration <= 1 && wait > 0 && (iteration != 1 || wait != 0)) {
                        Toast.makeText(context, "Max 2 iteration required for wait time greater than 0", Toast.LENGTH_LONG).show();
                    } else {
                        AppPreferences.getInstance(context).setWaitTime(wait);
                    }
                } else {
                    Toast.makeText(context, "Please enter value", Toast.LENGTH_SHORT).show();
                }


                // Runs whatever the field checks found, closing the screen after every click.
                finishWith(udpTestButton);

            }

        });

        // Only calls stopWorker on the worker field and leaves the buttons' enabled states as they
        // are.
        udpTestStopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cacheWorkerThread.stopWorker();
            }
        });


        // Looked up before checkTCPUDPMode runs, because that method sets this image's background
        // and would throw on a null reference if called first.
        tcpUdpModeImage = findViewById(R.id.img_tcpudp_mode_setting);
        // Flips the stored mode. It reads isUdpEnabled, shows the other mode's panels, icon and
        // label, then stores the inverted flag, so the preference and the visible panel stay in
        // step after each click.
        tcpUdpModeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(context).isUdpEnabled()) {
                    udpSettingsLayout.setVisibility(View.GONE);
                    scrollViewUdp.setVisibility(View.GONE);
                    tcpSettingLayout.setVisibility(View.VISIBLE);
                    tcpUdpModeImage.setBackgroundResource(R.drawable.setting_off_new);
                    AppPreferences.getInstance(context).setUdpEnabled(false);
                    AppLogger.log(tag, "Getting check isUdpEable if" + AppPreferences.getInstance(context).isUdpEnabled());

                    modeTypeText.setText("TCP");


                } else {
                    udpSettingsLayout.setVisibility(View.VISIBLE);
                    scrollViewUdp.setVisibility(View.VISIBLE);
                    tcpSettingLayout.setVisibility(View.GONE);
                    tcpUdpModeImage.setBackgroundResource(R.drawable.setting_on_new);
                    AppPreferences.getInstance(context).setUdpEnabled(true);
                    AppLogger.log(tag, "Getting check isUdpEable else" + AppPreferences.getInstance(context).isUdpEnabled());

                    modeTypeText.setText("UDP");

                }
            }
        });
        // Applies the stored mode and IPv6 flags now that every view it touches is bound, so the
        // screen opens in the last chosen mode.
        checkTCPUDPMode();

        // Toggles IPv6 using the flag stored in AppPreferences. Switching on writes the fixed
        // bracketed literal into the stored UDP IP and shows it, while switching off shows
        // whatever address is stored at that moment. In both directions the AppUtils test-running
        // flag is set to match the new IPv6 state.
        addressImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppPreferences.getInstance(context).isIpv6()) {
                    udpIpText.setText("Ip");
                    ipEdit.setText(AppPreferences.getInstance(context).getUdpIp());
                    AppPreferences.getInstance(context).setIpv6(false);
                    AppUtils.getInstance(context).setTestRunning(false);
                    addressImage.setBackgroundResource(R.drawable.setting_off_new);
                } else {
                    udpIpText.setText("Ipv6");
                    AppPreferences.getInstance(context).setUdpIp("[2001:db8::53a]");
                    ipEdit.setText(AppPreferences.getInstance(context).getUdpIp());
                    AppPreferences.getInstance(context).setIpv6(true);
                    AppUtils.getInstance(context).setTestRunning(true);
                    addressImage.setBackgroundResource(R.drawable.setting_on_new);
                }
                // Runs after either branch, so the keyboard closes whichever way the toggle went.
                AppUtils.getInstance(context).hideKeyboard(addressImage);
            }
        });



    }

    /**
     * Makes the same view changes as the two toggles, but follows the stored flags instead of
     * inverting them. Each flag is written back with the value just read. In IPv6 mode the stored
     * UDP IP is again replaced with the fixed literal, which overrides the address put in the
     * field earlier in onCreate.
     */
    public void checkTCPUDPMode() {
        if (AppPreferences.getInstance(context).isUdpEnabled()) {

            AppLogger.log(tag, "Getting check checkTCPUDPMode if");
            udpSettingsLayout.setVisibility(View.VISIBLE);
            scrollViewUdp.setVisibility(View.VISIBLE);
            tcpSettingLayout.setVisibility(View.GONE);
            tcpUdpModeImage.setBackgroundResource(R.drawable.setting_on_new);
            AppPreferences.getInstance(context).setUdpEnabled(true);
            modeTypeText.setText("UDP");
        } else {
            AppLogger.log(tag, "Getting check checkTCPUDPMode else");
            udpSettingsLayout.setVisibility(View.GONE);
            scrollViewUdp.setVisibility(View.GONE);
            tcpSettingLayout.setVisibility(View.VISIBLE);
            tcpUdpModeImage.setBackgroundResource(R.drawable.setting_off_new);
            AppPreferences.getInstance(context).setUdpEnabled(false);
            modeTypeText.setText("TCP");
        }

        if (AppPreferences.getInstance(context).isIpv6()) {
            udpIpText.setText("Ipv6");
            AppPreferences.getInstance(context).setUdpIp("[2001:db8::53a]");
            ipEdit.setText(AppPreferences.getInstance(context).getUdpIp());
            AppPreferences.getInstance(context).setIpv6(true);
            AppUtils.getInstance(context).setTestRunning(true);
            addressImage.setBackgroundResource(R.drawable.setting_on_new);
        } else {
            udpIpText.setText("Ip");
            ipEdit.setText(AppPreferences.getInstance(context).getUdpIp());
            AppPreferences.getInstance(context).setIpv6(false);
            AppUtils.getInstance(context).setTestRunning(false);
            addressImage.setBackgroundResource(R.drawable.setting_off_new);
        }
    }

    /**
     * Hides the soft keyboard through the given button's view, then finishes the activity; both
     * save handlers end here.
     */
    private void finishWith(Button button) {
        AppUtils.getInstance(UdpTestActivity.this).hideKeyboard(button);
        finish();
    }

    /**
     * Returns true when the field's text is a whole number within int range.
     */
    private boolean isIntValue(EditText edit) {
        // Empty text also throws NumberFormatException, so "" and "12a" give false, as does
        // 3000000000, which overflows an int. "-3" gives true, and each caller's own range test
        // then decides whether the value is stored.
        try {
            Integer.parseInt(edit.getText().toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

}
