/*
 * Backs an expandable question-and-answer list. Questions and answers are parallel lists loaded
 * from a JSON response, and items holds every question plus at most one inserted answer row.
 * toggleAnswer puts the tapped question's answer directly below it, or removes it, and keeps
 * expandedIndex and answerIndex in step with items. getItemViewType, getView and isEnabled all
 * read answerIndex to pick out the answer row, renumber the questions below it and block taps on
 * it.
 */
package com.evvinia.EvviniaClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.util.JsonListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HelpAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private final int typeAnswer = 0; // 答案
    private final int typeQuestion = 1; // 问题
    private final int typeFooter = 2; // 底部

    /**
     * Position in items of the expanded question, or null when nothing is expanded. Because the
     * answer row sits below it, this is also the question's index in questions and answers.
     */
    Integer expandedIndex; // 正在展开的问题索引
    /**
     * Position in items of the inserted answer row, always expandedIndex + 1, or null when no row
     * is inserted. It is also null when the expanded question's answer is empty.
     */
    Integer answerIndex; // 展开的答案索引

    private List questions;
    private List answers;
    /**
     * Questions in order, with the open answer string inserted after its question. getCount and
     * getView read this list, not questions.
     */
    private List items; // 全部问题和展开的答案

    public HelpAdapter(Context context) {
        this.context = context;
        questions = new ArrayList();
        answers = new ArrayList();
        items = new ArrayList();
        inflater = LayoutInflater.from(context);
    }

    /**
     * @brief 切换展开/收缩回答
     * @param position 当前点中行号
     */
    public void toggleAnswer(int position) {
        // position is a row in items, which may include an answer row, so it is mapped back to a
        // question index further down.
        if (null != expandedIndex) {
            // Tapping the open question collapses it. Its answer row is removed only if one was
            // inserted, that is, only if the answer was non-empty.
            if (position == expandedIndex) { // 点中已展开行, 收起
                expandedIndex = null;
                answerIndex = null;

                // 收起
                String answer = (String) answers.get(position);
                if (answer.length() > 0) {
                    items.remove(position + 1);
                }

                notifyDataSetChanged();
                return;

            } else { // 点中新行
                if (null != answerIndex) { // 隐藏已展开行
                    // The (int) cast selects remove by index. Removing the old answer row first
                    // leaves items holding only questions, so row indices then match questions and
                    // answers.
                    items.remove((int) answerIndex);
                }
            }
        }

        // answerIndex still holds the old row here, and rows below it have moved up by one.
        // Example: question 2 is open with its answer at 3; tapping row 5 removes row 3, so that
        // question is now at 4 and expandedIndex becomes 4.
        if (null != answerIndex && position > answerIndex) {
            expandedIndex = position - 1;
        } else {
            expandedIndex = position;
        }

        // An empty answer inserts no row, so the question is marked open (arrow selected) with
        // nothing shown below it.
        String answer = (String) answers.get(expandedIndex);
        if (answer.length() > 0) {
            answerIndex = expandedIndex + 1;
            // The (int) cast selects add(index, element), so the answer goes in at answerIndex.
            items.add((int) answerIndex , answer);
        } else {
            answerIndex = null;
        }

        notifyDataSetChanged();
    }

    /**
     * Scans the response for entries named "table" and takes the question and answer lists from
     * those keyed questionList and answerList. toggleAnswer reads answers at a question's index,
     * so answers needs an entry for each question.
     */
    public void loadQuestions(JSONArray respResult) {
        boolean needsUpdating = false;

        for (int i = 0; i < respResult.length(); i++) {
            JSONObject entry = respResult.optJSONObject(i);
            if ("table".equals(entry.optString("name"))) {
                needsUpdating = true;

                if ("questionList".equals(entry.optString("key"))) {
                    questions = JsonListParser.parseList(entry.optJSONArray("value"));
                } else if ("answerList".equals(entry.optString("key"))) {
                    answers = JsonListParser.parseList(entry.optJSONArray("value"));
                }
            }
        }

        // Appends the question list to items, after whatever rows items already holds.
        items.addAll(questions);

        // Redraws only if at least one table entry was found.
        if (needsUpdating) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Answer rows are not clickable, so taps reach only question rows.
        if (getItemViewType(position) == typeAnswer) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts are used: answer and question.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the single row at answerIndex is an answer; every other row is a question.
        if (null != answerIndex && position == answerIndex) {
            return typeAnswer;
        } else {
            return typeQuestion;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        switch (getItemViewType(position)) {
            case typeAnswer:
                AnswerHolder answerHolder;
                if (null == view) {
                    answerHolder = new AnswerHolder();
                    view = inflater.inflate(R.layout.help_answercell, parent, false);
                    answerHolder.answerText = (TextView) view.findViewById(R.id.help_tv_answer);
                    view.setTag(answerHolder);
                } else {
                    answerHolder = (AnswerHolder) view.getTag();
                }
                // An answer row holds the answer string itself in items.
                answerHolder.answerText.setText((CharSequence) items.get(position));
                view.setBackgroundColor(context.getResources().getColor(R.color.help_answercell_bg));
                break;
            case typeQuestion:
                QuestionHolder questionHolder;
                if (null == view) {
                    questionHolder = new QuestionHolder();
                    view = inflater.inflate(R.layout.help_questioncell, parent, false);
                    questionHolder.indexText = (TextView) view.findViewById(R.id.help_tv_index);
                    questionHolder.questionText = (TextView) view.findViewById(R.id.help_tv_question);
                    questionHolder.arrowIcon = (ImageView) view.findViewById(R.id.help_img_has_hide);
                    view.setTag(questionHolder);
                } else {
                    questionHolder = (QuestionHolder) view.getTag();
                }
                // Questions below the open answer sit one row further down, so their number is
                // position rather than position + 1. Example: with the answer at 3, the question
                // at row 4 is shown as 4.
                if (null != answerIndex && position > answerIndex) {
                    questionHolder.indexText.setText("" + position + ".");
                } else {
                    questionHolder.indexText.setText("" + (position + 1) + ".");
                }
                questionHolder.questionText.setText((CharSequence)items.get(position));
                // The arrow's selected state marks the expanded question.
                if (null != expandedIndex && position == expandedIndex) {
                    questionHolder.arrowIcon.setSelected(true);
                } else {
                    questionHolder.arrowIcon.setSelected(false);
                }
                break;
            default:
                break;
        }

        return view;
    }
}
