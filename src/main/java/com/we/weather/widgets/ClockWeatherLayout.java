/*
 * Widget view showing a clock, the date, the lunar date and the current weather for one area.
 * Every constructor creates a WeatherPresenter and attaches this view. The presenter then pushes
 * text through setDate, setLunarDate and setTime, and weather through showData. The child view
 * fields are filled only by a subclass, which inflates clock_widget and binds them. Until then,
 * the setters and the click-listener overrides dereference null fields, so they must run only
 * after binding.
 */
package com.we.weather.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.launcher.R;

import unnamed.DayInfo;
import unnamed.HourDetailView;
import unnamed.WeatherPresenter;
import unnamed.LifecyclePresenter;
import unnamed.WeatherManager;

public class ClockWeatherLayout extends LinearLayout implements HourDetailView {
    /**
     * Exposed through getPresenter so the owner of the view can reach the presenter attached here.
     */
    LifecyclePresenter presenter;

    public LifecyclePresenter getPresenter() {
        return presenter;
    }

    TextView date_location;

    TextView date_lunar;

    TextView txt_state;

    TextView txt_location;

    TextView weather_temp;

    TextView time;

    ImageView weather_icon;

    View weather;

    View clock;

    LinearLayout weather_info;


    public ClockWeatherLayout(Context context) {
        super(context);
        initPresenter();
    }

    public ClockWeatherLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPresenter();
    }

    /**
     * Runs from each constructor, while the child view fields are still null.
     */
    private void initPresenter() {
        this.presenter = new WeatherPresenter();
        this.presenter.attachView(this);
    }

    public ClockWeatherLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPresenter();
    }

    @Override
    public void setDate(String content) {
        date_location.setText(content);
    }


    @Override
    public void setLunarDate(String content) {
        date_lunar.setText(content);
    }


    @Override
    public void setTime(String content) {
        time.setText(content);
    }


    /**
     * The clock part and the weather part share one callback; the container itself gets no click
     * listener because super is not called.
     */
    @Override
    public void setOnClickListener(OnClickListener callback) {
        clock.setOnClickListener(callback);
        weather.setOnClickListener(callback);
    }

    /**
     * The listener goes on the layout itself, and each part forwards its long press to
     * performLongClick on this layout. Holding either part therefore reaches the given listener,
     * and returning true consumes the press.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        super.setOnLongClickListener(listener);
        OnLongClickListener longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClockWeatherLayout.this.performLongClick();
                return true;
            }
        };
        clock.setOnLongClickListener(longClickListener);
        weather.setOnLongClickListener(longClickListener);
    }

    @Override
    protected void onFinishInflate() {
        // Does nothing beyond super here; the subclass inflates and binds in its override.
        super.onFinishInflate();
    }

    @Override
    public void showError(int message) {

    }

    /**
     * A null item hides the state text and the info block. Otherwise it fills in the description,
     * area name, temperature and icon, all taken from the first entry of weathers, which therefore
     * must not be empty.
     */
    @Override
    public void showData(DayInfo object) {
        DayInfo weatherItem = (DayInfo) object;
        if (weatherItem != null) {
            txt_state.setVisibility(VISIBLE);
            weather_info.setVisibility(VISIBLE);
            Context context = getContext();
            String description;
            // map the weather condition code to its text
            switch (weatherItem.weathers.get(0).id) {
                case 200:
                case 201:
                case 202:
                case 210:
                case 211:
                case 212:
                case 213:
                case 221:
                    description = context.getResources().getString(R.string.main_2xx);
                    break;
                case 230:
                case 231:
                case 232:
                case 300:
                case 301:
                case 302:
                case 310:
                case 312:
                case 313:
                case 314:
                case 321:
                    description = context.getResources().getString(R.string.main_3xx);
                    break;
                case 500:
                case 501:
                case 502:
                case 503:
                case 504:
                case 511:
                case 520:
                case 521:
                case 522:
                case 531:
                    description = context.getResources().getString(R.string.main_5xx);
                    break;
                case 600:
                case 601:
                case 602:
                case 611:
                case 612:
                case 615:
                case 616:
                case 620:
                case 621:
                case 622:
                    description = context.getResources().getString(R.string.main_6xx);
                    break;
                case 700:
                    description = context.getResources().getString(R.string.main_700);
                    break;
                case 711:
                    description = context.getResources().getString(R.string.main_711);
                    break;
                case 721:
                    description = context.getResources().getString(R.string.main_721);
                    break;
                case 731:
                    description = context.getResources().getString(R.string.main_731);
                    break;
                case 741:
                    description = context.getResources().getString(R.string.main_741);
                    break;
                case 751:
                    description = context.getResources().getString(R.string.main_751);
                    break;
                case 761:
                    description = context.getResources().getString(R.string.main_761);
                    break;
                case 762:
                    description = context.getResources().getString(R.string.main_762);
                    break;
                case 771:
                    description = context.getResources().getString(R.string.main_771);
                    break;
                case 781:
                    description = context.getResources().getString(R.string.main_781);
                    break;
                case 800:
                    description = context.getResources().getString(R.string.main_800);
                    break;
                case 801:
                case 802:
                case 803:
                case 804:
                    description = context.getResources().getString(R.string.main_80x);
                    break;
                case 900:
                    description = context.getResources().getString(R.string.main_900);
                    break;
                case 901:
                    description = context.getResources().getString(R.string.main_901);
                    break;
                case 902:
                    description = context.getResources().getString(R.string.main_902);
                    break;
                case 903:
                    description = context.getResources().getString(R.string.main_903);
                    break;
                case 904:
                    description = context.getResources().getString(R.string.main_904);
                    break;
                case 905:
                    description = context.getResources().getString(R.string.main_905);
                    break;
                case 906:
                    description = context.getResources().getString(R.string.main_906);
                    break;
                case 951:
                    description = context.getResources().getString(R.string.main_951);
                    break;
                case 952:
                    description = context.getResources().getString(R.string.main_952);
                    break;
                case 953:
                    description = context.getResources().getString(R.string.main_953);
                    break;
                case 954:
                    description = context.getResources().getString(R.string.main_954);
                    break;
                case 955:
                    description = context.getResources().getString(R.string.main_955);
                    break;
                case 956:
                    description = context.getResources().getString(R.string.main_956);
                    break;
                case 957:
                    description = context.getResources().getString(R.string.main_957);
                    break;
                case 958:
                    description = context.getResources().getString(R.string.main_958);
                    break;
                case 959:
                    description = context.getResources().getString(R.string.main_959);
                    break;
                case 960:
                    description = context.getResources().getString(R.string.main_960);
                    break;
                case 961:
                    description = context.getResources().getString(R.string.main_961);
                    break;
                case 962:
                    description = context.getResources().getString(R.string.main_962);
                    break;
                default:
                    description = "";
                    break;
            }
            txt_state.setText(description);
            txt_location.setText(weatherItem.area.name);
            // 2 = Fahrenheit
            if (WeatherManager.getInstance().getTemperatureUnit() == 2) {
                // The converted value is truncated by the int cast, so 21.7 shows as "21°" and
                // -3.6 as "-3°".
                weather_temp.setText(String.valueOf((int) WeatherManager.getInstance().toDisplayTemperature(weatherItem.main.temp)) + "°");
            } else {
                weather_temp.setText(String.valueOf((int) WeatherManager.getInstance().toDisplayTemperature(weatherItem.main.temp)) + "°");
            }
            // The icon string is looked up by name among this package's drawables. getIdentifier
            // returns 0 when no such drawable exists, which selects w_unknow.
            int iconId = getResources().getIdentifier(weatherItem.weathers.get(0).icon, "drawable", getContext().getPackageName());
            if(iconId > 0){
                weather_icon.setImageResource(iconId);
            }else{
                weather_icon.setImageResource(R.drawable.w_unknow);
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden parts give up their space in the layout.
            txt_state.setVisibility(GONE);
            weather_info.setVisibility(GONE);
        }
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmpty() {

    }
}
