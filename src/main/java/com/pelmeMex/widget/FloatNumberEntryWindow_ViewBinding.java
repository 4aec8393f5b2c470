/*
 * Binds a FloatNumberEntryWindow's keypad: the constructor looks up the number display and
 * fourteen key views in the source through the Finder, keeps each key view in a field, and
 * attaches listeners that pass presses on to the target. The digit, star and well keys all call
 * numberClick. The del key calls operateClick on a tap and delLoneClick on a long press, and the
 * call key also goes to operateClick. unbind removes every listener and reference, and it can run
 * only once per binding because it nulls the target it checks.
 */
package com.pelmeMex.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelmeMex.R;

/**
 * The type bound lets the constructor write target.numberView and call the target's click methods
 * directly.
 */
public class FloatNumberEntryWindow_ViewBinding<T extends FloatNumberEntryWindow> implements Unbinder {
  /**
   * Set by the constructor and nulled last in unbind; a null here is how unbind knows the bindings
   * were already cleared.
   */
  protected T target;

  private View numberOneView;

  private View numberTwoView;

  private View numberThreeView;

  private View numberFourView;

  private View numberFiveView;

  private View numberSixView;

  private View numberSevenView;

  private View numberEightView;

  private View numberNineView;

  private View numberZeroView;

  private View numberStarView;

  private View numberWellView;

  private View numberDelView;

  private View numberCallView;

  /**
   * Every lookup is required, so a layout lacking any of these ids fails here. The quoted strings
   * only name the field or methods that needed the view, for that failure message.
   */
  public FloatNumberEntryWindow_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // One local is reused for each key; the per-key fields hold the references that unbind later
    // needs.
    View view;
    target.numberView = finder.findRequiredViewAsType(source, R.id.number_view, "field 'numberView'", TextView.class);
    view = finder.findRequiredView(source, R.id.number_one, "method 'numberClick'");
    numberOneView = view;
    // DebouncingOnClickListener ignores a tap that comes before the main thread runs the re-enable
    // it posts after the previous tap. That flag is shared by all its instances, so a very fast
    // second tap on any key can be dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The pressed view is passed on, so numberClick receives the key that was hit, e.g. the
        // view with id number_seven.
        target.numberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.number_two, "method 'numberClick'");
    numberTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.number_three, "method 'numberClick'");
    numberThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.number_four, "method 'numberClick'");
    numberFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.number_five, "method 'numberClick'");
    numberFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.number_six, "method 'numberClick'");
    numberSixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.number_seven, "method 'numberClick'");
    numberSevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.number_eight, "method 'numberClick'");
    numberEightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.number_nine, "method 'numberClick'");
    numberNineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.number_zero, "method 'numberClick'");
    numberZeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numberClick(p0);
      }
    });
    // Star and well share numberClick with the digits rather than going to operateClick.
    view = finder.findRequiredView(source, R.id.number_star, "method 'numberClick'");
    numberStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numberClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.number_well, "method 'numberClick'");
    numberWellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.numberClick(p0);
      }
    });
    // Del is the only key bound to two methods, so it gets both a click listener and a long-click
    // listener.
    view = finder.findRequiredView(source, R.id.number_del, "method 'operateClick' and method 'delLoneClick'");
    numberDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operateClick(p0);
      }
    });
    // This listener is not debounced. delLoneClick's return value goes back to the platform: true
    // consumes the long press, so no tap reaches operateClick when the finger lifts.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.delLoneClick(p0);
      }
    });
    // operateClick serves both del and call, so it has to tell them apart by the view it receives.
    view = finder.findRequiredView(source, R.id.number_call, "method 'operateClick'");
    numberCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operateClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.numberView = null;

    numberOneView.setOnClickListener(null);
    numberOneView = null;
    numberTwoView.setOnClickListener(null);
    numberTwoView = null;
    numberThreeView.setOnClickListener(null);
    numberThreeView = null;
    numberFourView.setOnClickListener(null);
    numberFourView = null;
    numberFiveView.setOnClickListener(null);
    numberFiveView = null;
    numberSixView.setOnClickListener(null);
    numberSixView = null;
    numberSevenView.setOnClickListener(null);
    numberSevenView = null;
    numberEightView.setOnClickListener(null);
    numberEightView = null;
    numberNineView.setOnClickListener(null);
    numberNineView = null;
    numberZeroView.setOnClickListener(null);
    numberZeroView = null;
    numberStarView.setOnClickListener(null);
    numberStarView = null;
    numberWellView.setOnClickListener(null);
    numberWellView = null;
    // Del needs both listeners removed, matching the two set in the constructor.
    numberDelView.setOnClickListener(null);
    numberDelView.setOnLongClickListener(null);
    numberDelView = null;
    numberCallView.setOnClickListener(null);
    numberCallView = null;

    // Cleared last, so the guard above trips only after every view was released.
    this.target = null;
  }
}
