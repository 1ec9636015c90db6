/*
 * Holds the Vietnamese text used by the calendar screens: menu entries, unit suffixes, dialog
 * labels, the ten heavenly stems, the twelve earthly branches in two orderings, the twelve
 * two-hour ranges and a list of proverbs. Every member is public, static and non-final, so each
 * array and string is one shared instance that any caller can read, change in place or reassign
 * for everyone at once. Order within each array carries meaning, as the two branch orderings show.
 * In unitLabels only the first entry, Giờ, has no leading space, while the day, month and year
 * suffixes start with one.
 */
package unnamed;

/**
 * The two branch arrays hold the same names rotated by two, with earthlyBranches[i] equal to
 * zodiacBranches[(i + 2) % 12]. So Dần is index 0 in one and 2 in the other, and Tý is index 10 in
 * one and 0 in the other. hourRanges lines up with zodiacBranches, so index 0 pairs Tý with 23h -
 * 1h. With ten stems against twelve branches, a stem-branch pair taken from one running index
 * repeats only every 60 steps, the least common multiple of 10 and 12.
 */
public final class LunarCalendarStrings {

    // Main menu items
    public static String[] menuItems = {
        "Lịch Tháng",
        "Đổi Ngày",
        "Đi Đến Ngày",
        "Xem ngày Kén giờ",
        "Thông Tin",
        "Trợ Giúp",
        "Thoát"
    };

    // Time unit suffixes (hour, day, month, year)
    public static String[] unitLabels = {
        "Giờ",
        " Ngày",
        " Tháng",
        " Năm"
    };

    // Calendar title
    public static String calendarTitle = "Lịch Ngày";

    // Dialog buttons
    public static String chooseLabel = "Chọn";
    public static String cancelLabel = "Hủy Bỏ";
    public static String choiceLabel = "Lựa Chọn";

    // Prompt for date conversion dialog
    public static String switchDayPrompt = "Đổi ngày dương âm:";

    // Earthly branches, starting from Dần
    public static String[] earthlyBranches = {
        "Dần",
        "Mão",
        "Thìn",
        "Tỵ",
        "Ngọ",
        "Mùi",
        "Thân",
        "Dậu",
        "Tuất",
        "Hợi",
        "Tý",
        "Sửu"
    };

    // Heavenly stems
    public static String[] heavenlyStems = {
        "Giáp",
        "Ất",
        "Bính",
        "Đinh",
        "Mậu",
        "Kỷ",
        "Canh",
        "Tân",
        "Nhâm",
        "Quý"
    };

    // Two-hour time ranges for the lunar calendar
    public static String[] hourRanges = {
        "23h - 1h",
        "1h - 3h",
        "3h - 5h",
        "5h - 7h",
        "7h - 9h",
        "9h - 11h",
        "11h - 13h",
        "13h - 15h",
        "15h - 17h",
        "17h - 19h",
        "19h - 21h",
        "21h - 23h"
    };

    // Earthly branches, starting from Tý
    public static String[] zodiacBranches = {
        "Tý",
        "Sửu",
        "Dần",
        "Mão",
        "Thìn",
        "Tỵ",
        "Ngọ",
        "Mùi",
        "Thân",
        "Dậu",
        "Tuất",
        "Hợi"
    };

    // Proverbs
    public static String[] proverbs = {
        "Thời gian hay khoảng cách đều không làm giảm được tình bạn.",
        "Tha thứ đã là tốt. Quên đi lại là tốt hơn.",
        "Con người càng cao quý thì tình yêu của họ càng chung thuỷ.",
        "Đừng hấp tấp kết bạn mới cũng như đừng vội vã bỏ bạn cũ.",
        "Hãy học suy nghĩ bằng trái tim và hãy học cảm xúc bằng lý trí.",
        "Đừng sống theo điều ta ước muốn. Hãy sống theo điều ta có thể.",
        "Qúa liều lĩnh sẽ chết trong liều lĩnh.",
        "Những gì bạn đã giúp ta không bằng niềm tin bạn sẽ giúp ta.",
        "Sống nhiều bạn còn hơn nhiều kẻ thù.",
        "Có tình bạn là có được chiếc chìa khóa mở vào tâm hồn người khác.",
        "Mọi thứ rồi sẽ qua đi chỉ còn tình người ở lại.",
        "Khi là chính mình bạn ko có bất cứ điều gì phải sợ hãi.",
        "Tình bạn đó là một tâm hồn trong hai cơ thể.",
        "Hãy làm những việc bình thường bằng lòng say mê phi thường.",
        "Trong khi đau khổ người ta nhận ra bạn bè.",
        "Đức tính quý nhất của người phụ nữ là sự dịu dàng.",
        "Khi ái tình lên tiếng lý lẽ phải lặng im.",
        "Không có phụ nữ xấu chỉ có phụ nữ không biết làm đẹp.",
        "Ngày lãng phí nhất trong đời là ngày chúng ta không cười.",
        "Tình yêu không thể cưỡng ép.",
        "Đi cho biết đó biết đây ở nhà với mẹ biết ngày nào khôn.",
        "Yêu là đặt tất cả nghị lực của mình vào trong tay người khác.",
        "Bí quyết để sống hạnh phúc là biết chờ đợi hạnh phúc của mình.",
        "Trọng lực trái đất cũng không là gì so với tình yêu.",
        "Tình bạn là gia vị của cuộc đời.",
        "Mê say một người thì dễ. Yêu người đó mới khó.",
        "Thời gian không dành cho tình yêu là thời gian lãng phí.",
        "Rượu nhạt uống lắm cũng say. Người khôn nói lắm dẫu hay cũng nhàm.",
        "Tình yêu cho đi là thứ tình yêu duy nhất ta còn giữ.",
        "Đam mê đi vào cửa trước khôn ngoan tuồn ra ngõ sau.",
        "Đời người như một cành hoa mà tình yêu là những giọt mật.",
        "Bạn là người chúng ta tin cậy để ta tự tin.",
        "Một khoảnh khắc hạnh phúc là một niềm vui bất diệt.",
        "Chúng ta sẽ nhận lại những gì chúng ta cho đi.",
        "Trong đàn bà tình bạn gần với tình yêu.",
        "Bạn bè là người ta có thể nói chuyện mà không cần dùng đến lời nói.",
        "Bạn hãy cười và thể gian sẽ cười với bạn.",
        "Trước con mắt của người yêu không có người phụ nữ nào xấu cả.",
        "Ngôn ngữ của tình yêu nằm trong đôi mắt.",
        "Hạnh phúc lớn nhất trên đời này  là tin rằng mình được yêu.",
        "Con đường đi đến tình yêu không bao giờ bằng phẳng.",
        "Tất cả những gì bạn cần đó là tình yêu.",
        "Tình yêu là sự nghi ngờ tốt nhất trong cuộc sống.",
        "Vẻ đẹp đánh vào ánh mắt nhưng phẩm giá chinh phục tâm hồn.",
        "Nếu sợ mất lòng nhau thì không bao giờ yêu nhau.",
        "Lý thuyết chỉ là màu xám còn cây đời vẫn mãi xanh tươi."
    };
}
