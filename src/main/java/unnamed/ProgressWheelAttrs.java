package unnamed;

import com.welvador.nvengineer.R;

/**
 * The styleable of ProgressWheel and FriendsProgressWheel (res/values/shared.xml): index 0 bar
 * colour, 1 bar sweep length, 2 bar width, 3 circle colour, 4 contour colour, 5 contour size, 6 delay,
 * 7 radius, 8 rim colour, 9 rim width, 10 spin speed, 11 text, 12 text colour, 13 text size.
 */
public class ProgressWheelAttrs {
    public static final int[] ProgressWheel = R.styleable.ProgressWheel;
}
